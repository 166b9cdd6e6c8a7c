package uk.ac.ic.prism.jhc02.csp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds every solution of a {@link CSProblem} by backtracking search: variables are assigned in
 * definition order, values in domain order, and a partial assignment that breaks a constraint is
 * abandoned at once.
 */
public class BacktrackingSolver
{
  private CSProblem _problem;
  private int _consistencyCheckCount = 0;

  public BacktrackingSolver (CSProblem pProblem)
  {
    _problem = pProblem;
  }

  /**
   * @return the number of {@link Constraint#constraintConsistent} calls made so far by this solver
   */
  public int getConsistencyCheckCount ()
  {
    return _consistencyCheckCount;
  }

  /**
   * @return every complete assignment in which each constraint is consistent and each initially
   *          assigned variable keeps its given value; empty if there is none
   */
  public List<Solution> solve ()
  {
    Map<String, String> given = new HashMap<String, String>();
    for (AssignedVariable av : _problem.getInitialAssignments())
    {
      given.put(av.getName(), av.getValue());
    }

    // Keyed by fully qualified name, in definition order; a null value is not assigned yet.
    Map<String, AssignedVariable> assignments = new LinkedHashMap<String, AssignedVariable>();
    List<Variable> variables = _problem.getDefinition().getVariables();
    for (Variable v : variables)
    {
      assignments.put(v.getName(), new AssignedVariable(v, null));
    }

    List<Solution> solutions = new ArrayList<Solution>();
    assign(0, variables, given, assignments, solutions);
    return solutions;
  }

  private void assign (int pIndex, List<Variable> pVariables, Map<String, String> pGiven,
      Map<String, AssignedVariable> pAssignments, List<Solution> pSolutions)
  {
    if (pIndex == pVariables.size())
    {
      pSolutions.add(new Solution(new ArrayList<AssignedVariable>(pAssignments.values())));
      return;
    }

    Variable v = pVariables.get(pIndex);
    String givenValue = pGiven.get(v.getName());
    for (String value : v.getValues())
    {
      if (givenValue != null && !givenValue.equals(value))
        continue;
      pAssignments.put(v.getName(), new AssignedVariable(v, value));
      if (consistent(v.getName(), pAssignments))
        assign(pIndex + 1, pVariables, pGiven, pAssignments, pSolutions);
    }
    pAssignments.put(v.getName(), new AssignedVariable(v, null));
  }

  /**
   * Checks every constraint on the named variable against the current assignments.
   */
  private boolean consistent (String pName, Map<String, AssignedVariable> pAssignments)
  {
    for (Constraint c : _problem.getDefinition().getConstraints())
    {
      if (!c.getVariable1FQName().equals(pName) && !c.getVariable2FQName().equals(pName))
        continue;
      _consistencyCheckCount++;
      try
      {
        if (!c.constraintConsistent(pAssignments.get(c.getVariable1FQName()), pAssignments.get(c.getVariable2FQName())))
          return false;
      }
      catch (InvalidAssignmentException e)
      {
        // Both arguments are taken from the constraint's own variables, so this cannot happen.
        throw new IllegalStateException(e);
      }
    }
    return true;
  }
}
