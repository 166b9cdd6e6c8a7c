package uk.ac.ic.prism.jhc02.csp;

import java.util.List;

/**
 * One complete, consistent assignment of a problem's variables, in definition order.
 */
public class Solution
{
  private List<AssignedVariable> _solution;

  public Solution (List<AssignedVariable> pSolution)
  {
    _solution = pSolution;
  }

  public List<AssignedVariable> getSolution ()
  {
    return _solution;
  }
}
