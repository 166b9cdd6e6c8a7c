/*
 * Loads a constraint problem from the XML file, prints its variables and constraint mappings,
 * fixes one variable's value, then runs a backtracking search and logs every solution it returns.
 * The definition must be read first, since both the initial assignments and the problem are built
 * from its variables. The solver's consistency-check counter is read on either side of solve, so
 * the logs show how many checks the search made.
 */
package uk.ac.ic.prism.jhc02.csp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrismConstraintsXmlTest
{
  private static final Logger LOG =
					LoggerFactory.getLogger(PrismConstraintsXmlTest.class.getName());

  private static final String CONSTRAINT_XML_FILE = "src/main/resources/constraints/ADRConstraints.xml";

  public static void main(String[] args)
  {
    System.out.println("Constraint XML Test App\n------------------------");

    //Open constraint definition file
    File f = new File(CONSTRAINT_XML_FILE);
    CSProblemDefinition definition = null;
    // Either failure ends the process before the variables are read, so definition is never used
    // while null.
    try
    {
      definition = CSProblemDefinition.fromXML(f);
    }
    catch (CSPInitException e)
    {
      LOG.error("Error setting up problem definition from XML file: " + e.getMessage());
      System.exit(0);
    }
    catch (CSPParseException e)
    {
      LOG.error("Error parsing data from provided XML file: " + e.getMessage());
      System.exit(0);
    }

    //write out the variables defined by the definition
    List<Variable> variables = definition.getVariables();
    for (Variable v : variables)
    {
      System.out.println(v.getDetails() + "\n\n");
    }


    //write out the constraints defined by the definition
    List<Constraint> constraints = definition.getConstraints();
    for (Constraint c : constraints)
    {
      System.out.println("Constraint between Variable <" + c.getVariable1FQName() + "> and Variable <" + c.getVariable2FQName() + ">\n");
      // The mapping goes to the debug log, not standard output, so it only appears when debug
      // logging is enabled.
      c.printConstraintMapping();
      System.out.println("\n\n");
    }


    //build initial assignments
    List<AssignedVariable> initialAssignments = new ArrayList<AssignedVariable>();
    // Every variable whose local name matches gets the fixed value, whatever its path; if none
    // matches, the solver starts with no assignments.
    for (Variable v : variables)
    if (v.getLocalName().equals("TimeIntegrationMethod"))
    {
      initialAssignments.add(new AssignedVariable(v, "IMEXOrder2"));
    }

    //now run the solver
    CSProblem problem = new CSProblem(definition, initialAssignments);
    LOG.debug("ABOUT TO RUN SOLVE...");
    BacktrackingSolver solver = new BacktrackingSolver(problem);
    int checkCountStart = solver.getConsistencyCheckCount();
    List<Solution> solutions = solver.solve();
    int checkCountEnd = solver.getConsistencyCheckCount();
    StringBuffer sb = new StringBuffer();
    // Solutions are numbered from 1 in the order the solver returned them.
    int i = 1;
    for (Solution s : solutions)
    {
      sb.append("Solution <" + i + ">: \n");
      List<AssignedVariable> avList = s.getSolution();
      for (AssignedVariable av : avList)
      {
        sb.append("\tVariable <" + av.getName() + ">: <" + av.getValue() + ">\n");
      }
      sb.append("\n");
      i++;
    }
    LOG.debug("We have received <" + solutions.size() + "> solutions:\n\n" + sb.toString());
    LOG.debug("Consistency check count: START <{}>     END <{}>", checkCountStart, checkCountEnd);
  }

}
