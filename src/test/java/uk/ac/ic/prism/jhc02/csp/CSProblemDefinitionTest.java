/*
 * Loads problem definitions from temporary XML files and checks what fromXML builds: variables and
 * constraints in file order, both lookup directions of a mapping, local grouping, and which
 * exception class each kind of bad input raises.
 */
package uk.ac.ic.prism.jhc02.csp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CSProblemDefinitionTest
{
  /**
   * JUnit injects a fresh directory for each test, so files written by one test never reach
   * another.
   */
  @TempDir
  Path _dir;

  private File write (String pXml) throws Exception
  {
    return Files.writeString(_dir.resolve("c.xml"), pXml).toFile();
  }

  @Test
  public void loadsVariablesAndConstraintsInFileOrder () throws Exception
  {
    // X gives a full dotted name while Y and Z give path and name separately; the assertions
    // expect both forms to end up with the same full names.
    CSProblemDefinition d = CSProblemDefinition.fromXML(write("<constraints>"
        + "<variable name='a.b.X'><value>x1</value><value>x2</value></variable>"
        + "<variable name='Y' path='a.b' localGroup='g'><value>y1</value><value>y2</value></variable>"
        + "<variable name='Z' path='a' localGroup='g'><value>z1</value></variable>"
        + "<constraint variable1='a.b.X' variable2='a.b.Y'>"
        + "<mapping value='x1'><allowed>y1</allowed><allowed>y2</allowed></mapping>"
        + "<mapping value='x2'><allowed>y2</allowed></mapping></constraint>"
        + "<constraint variable1='a.b.Y' variable2='a.Z'><mapping value='y1'/></constraint>"
        + "</constraints>"));

    List<Variable> vars = d.getVariables();
    assertEquals(3, vars.size());
    assertEquals("X", vars.get(0).getLocalName());
    assertEquals("a.b", vars.get(0).getPath());
    assertEquals(null, vars.get(0).getLocalGroup());
    assertEquals(List.of("x1", "x2"), vars.get(0).getValues());
    assertEquals("a.b.Y", vars.get(1).getName());
    assertEquals("g", vars.get(1).getLocalGroup());

    List<Constraint> cons = d.getConstraints();
    assertEquals(2, cons.size());
    Constraint xy = cons.get(0);
    assertEquals("a.b.X::a.b.Y", xy.getName());
    assertEquals(List.of("y1", "y2"), xy.getValidValues("a.b.X", "x1"));
    // Sorted so the check does not depend on the order in which the reverse lookup returns values.
    assertEquals(List.of("x1", "x2"), xy.getValidValues("a.b.Y", "y2").stream().sorted().toList());
    assertEquals(List.of("x1"), xy.getValidValues("a.b.Y", "y1"));
    // A variable that is not one of the constraint's two is expected to give null rather than an
    // empty list.
    assertEquals(null, xy.getValidValues("a.Z", "z1"));
    assertFalse(xy.isLocal());
    assertTrue(cons.get(1).isLocal());
    assertEquals("g", cons.get(1).getLocalGroup());
    // A mapping with no allowed children becomes an empty list, not a missing entry.
    assertEquals(List.of(), cons.get(1).getValidValues("a.b.Y", "y1"));
  }

  @Test
  public void missingFileIsAnInitError ()
  {
    File missing = _dir.resolve("missing.xml").toFile();
    // A missing file fails while reading, so it raises the init exception, whose message carries
    // the file path.
    CSPInitException e = assertThrows(CSPInitException.class, () -> CSProblemDefinition.fromXML(missing));
    assertTrue(e.getMessage().contains("missing.xml"));
  }

  @Test
  public void badXmlAndUnknownVariablesAreParseErrors () throws Exception
  {
    File unknown = write("<constraints><variable name='a.X'><value>1</value></variable>"
        + "<constraint variable1='a.X' variable2='a.Nope'/></constraints>");
    CSPParseException e = assertThrows(CSPParseException.class, () -> CSProblemDefinition.fromXML(unknown));
    assertTrue(e.getMessage().contains("a.Nope"));

    // write reuses c.xml, so this overwrites the first file; that is safe only because it was
    // already parsed above.
    File broken = write("<constraints><variable name='a.X'></constraints>");
    assertThrows(CSPParseException.class, () -> CSProblemDefinition.fromXML(broken));
  }
}
