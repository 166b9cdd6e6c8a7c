/*
 * Exercises the backtracking search end to end, on a bundled XML problem and on a small hand-built
 * one, and checks the pairwise rule of a single constraint directly. The solver tests go through
 * solve, which reads variables and constraints from the definition and returns solutions in
 * definition order.
 */
package uk.ac.ic.prism.jhc02.csp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

public class BacktrackingSolverTest
{
  /**
   * Values come back in the solution's order, which is definition order, so tests can compare
   * whole rows against fixed lists.
   */
  private static List<String> values (Solution pSolution)
  {
    List<String> values = new ArrayList<String>();
    for (AssignedVariable av : pSolution.getSolution())
    {
      values.add(av.getValue());
    }
    return values;
  }

  @Test
  public void solvesAdrConstraintsWithTimeIntegrationFixed () throws Exception
  {
    CSProblemDefinition d = CSProblemDefinition.fromXML(new File("src/main/resources/constraints/ADRConstraints.xml"));
    List<AssignedVariable> initial = new ArrayList<AssignedVariable>();
    // The given value is matched by local name, but solve looks givens up by the fully qualified
    // name that getName returns.
    for (Variable v : d.getVariables())
      if (v.getLocalName().equals("TimeIntegrationMethod"))
        initial.add(new AssignedVariable(v, "IMEXOrder2"));
    BacktrackingSolver solver = new BacktrackingSolver(new CSProblem(d, initial));

    List<Solution> solutions = solver.solve();

    assertEquals(3, solutions.size());
    // Index 2 is the third defined variable, since each solution lists every variable in
    // definition order.
    assertEquals("ADR.SolverInfo.DiffusionAdvancement", solutions.get(0).getSolution().get(2).getName());
    assertEquals(List.of("UnsteadyDiffusion", "IMEXOrder2", "Implicit", "Continuous"), values(solutions.get(0)));
    assertEquals(List.of("UnsteadyAdvectionDiffusion", "IMEXOrder2", "Implicit", "Continuous"), values(solutions.get(1)));
    assertEquals(List.of("UnsteadyAdvectionDiffusion", "IMEXOrder2", "Implicit", "DisContinuous"), values(solutions.get(2)));
    int count = solver.getConsistencyCheckCount();
    assertTrue(count > 0);
    solver.solve();
    // The solver never resets its counter, and a second search on the same problem makes the same
    // checks, so the total exactly doubles.
    assertEquals(2 * count, solver.getConsistencyCheckCount());
  }

  @Test
  public void conflictingConstraintsLeaveNoSolution ()
  {
    CSProblemDefinition d = new CSProblemDefinition();
    Variable x = new Variable("p.X", new String[] {"1", "2"});
    Variable y = new Variable("p.Y", new String[] {"1", "2"});
    d.getVariables().addAll(List.of(x, y));
    // Only X=2, Y=2 satisfies both: X=1 with Y=2 passes the first constraint but the second allows
    // Y=2 only with X=2.
    d.getConstraints().add(new Constraint(x, y, Map.of("1", List.of("2"), "2", List.of("2"))));
    d.getConstraints().add(new Constraint(y, x, Map.of("2", List.of("2"))));

    // Fixing X to 1 removes the one surviving row, so the search must come back empty.
    assertEquals(1, new BacktrackingSolver(new CSProblem(d, List.of())).solve().size());
    assertEquals(0, new BacktrackingSolver(new CSProblem(d, List.of(new AssignedVariable(x, "1")))).solve().size());
  }

  @Test
  public void constraintConsistentChecksMembersNullsAndBothDirections () throws Exception
  {
    Variable x = new Variable("p.X", new String[] {"1", "2"});
    Variable y = new Variable("p.Y", new String[] {"a", "b"});
    Constraint c = new Constraint(x, y, Map.of("1", List.of("a"), "2", List.of("a", "b")));
    AssignedVariable other = new AssignedVariable(new Variable("p.Z", new String[] {"1"}), "1");

    // A variable outside the constraint is rejected whichever argument slot it takes.
    assertThrows(InvalidAssignmentException.class, () -> c.constraintConsistent(other, new AssignedVariable(y, "a")));
    assertThrows(InvalidAssignmentException.class, () -> c.constraintConsistent(new AssignedVariable(x, "1"), other));
    // An unassigned side (null value) does not count as a violation, which lets the solver check
    // partial assignments.
    assertTrue(c.constraintConsistent(new AssignedVariable(x, "1"), new AssignedVariable(y, null)));
    assertTrue(c.constraintConsistent(new AssignedVariable(x, null), new AssignedVariable(y, "b")));
    assertFalse(c.constraintConsistent(new AssignedVariable(x, "1"), new AssignedVariable(y, "b")));
    // Arguments in reverse order are still matched to the right variables: Y=b appears only in
    // X=2's allowed list.
    assertTrue(c.constraintConsistent(new AssignedVariable(y, "b"), new AssignedVariable(x, "2")));
    assertFalse(c.constraintConsistent(new AssignedVariable(y, "b"), new AssignedVariable(x, "1")));
  }
}
