package uk.ac.ic.prism.jhc02.csp;

import java.util.List;

/**
 * A problem to solve: a {@link CSProblemDefinition} and the values that some of its variables are
 * given up front.
 */
public class CSProblem
{
  private CSProblemDefinition _definition;
  private List<AssignedVariable> _initialAssignments;

  public CSProblem (CSProblemDefinition pDefinition, List<AssignedVariable> pInitialAssignments)
  {
    _definition = pDefinition;
    _initialAssignments = pInitialAssignments;
  }

  public CSProblemDefinition getDefinition ()
  {
    return _definition;
  }

  public List<AssignedVariable> getInitialAssignments ()
  {
    return _initialAssignments;
  }
}
