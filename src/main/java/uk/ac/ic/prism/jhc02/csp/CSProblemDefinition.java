package uk.ac.ic.prism.jhc02.csp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The variables of a binary constraint satisfaction problem and the constraints between them, in
 * the order they were defined.
 */
public class CSProblemDefinition
{
  private List<Variable> _variables = new ArrayList<Variable>();
  private List<Constraint> _constraints = new ArrayList<Constraint>();

  /**
   * Reads a problem definition from an XML file: a {@code constraints} root holding
   * {@code variable} elements (attributes name, optional path and localGroup; {@code value}
   * children) and {@code constraint} elements (attributes variable1 and variable2, the fully
   * qualified names of two variables; {@code mapping} children with a value of variable1 and the
   * {@code allowed} values of variable2).
   *
   * @param f the XML file to read.
   *
   * @throws CSPInitException if the file cannot be read or the parser cannot be set up
   * @throws CSPParseException if the file is not well formed XML or a constraint names a variable
   *          that the file does not define
   */
  public static CSProblemDefinition fromXML (File f) throws CSPInitException, CSPParseException
  {
    Document doc;
    try
    {
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      doc = builder.parse(f);
    }
    catch (ParserConfigurationException e)
    {
      throw new CSPInitException("Cannot set up the XML parser: " + e.getMessage());
    }
    catch (IOException e)
    {
      throw new CSPInitException("Cannot read constraint file <" + f.getPath() + ">: " + e.getMessage());
    }
    catch (SAXException e)
    {
      throw new CSPParseException("Constraint file <" + f.getPath() + "> is not well formed XML: " + e.getMessage());
    }

    CSProblemDefinition definition = new CSProblemDefinition();
    Map<String, Variable> byName = new HashMap<String, Variable>();

    NodeList variableNodes = doc.getElementsByTagName("variable");
    for (int i = 0; i < variableNodes.getLength(); i++)
    {
      Element e = (Element) variableNodes.item(i);
      List<String> values = textsOf(e, "value");
      Variable v = new Variable(e.getAttribute("name"), attributeOrNull(e, "path"),
          values.toArray(new String[values.size()]), attributeOrNull(e, "localGroup"));
      definition._variables.add(v);
      byName.put(v.getName(), v);
    }

    NodeList constraintNodes = doc.getElementsByTagName("constraint");
    for (int i = 0; i < constraintNodes.getLength(); i++)
    {
      Element e = (Element) constraintNodes.item(i);
      Variable[] vars = new Variable[2];
      for (int j = 0; j < 2; j++)
      {
        String name = e.getAttribute("variable" + (j + 1));
        vars[j] = byName.get(name);
        if (vars[j] == null)
          throw new CSPParseException("Constraint " + (i + 1) + " in <" + f.getPath() + "> names undefined variable <" + name + ">.");
      }

      Map<String, List<String>> mapping = new LinkedHashMap<String, List<String>>();
      NodeList mappingNodes = e.getElementsByTagName("mapping");
      for (int j = 0; j < mappingNodes.getLength(); j++)
      {
        Element m = (Element) mappingNodes.item(j);
        mapping.put(m.getAttribute("value"), textsOf(m, "allowed"));
      }
      definition._constraints.add(new Constraint(vars[0], vars[1], mapping));
    }

    return definition;
  }

  private static String attributeOrNull (Element pElement, String pName)
  {
    return pElement.hasAttribute(pName) ? pElement.getAttribute(pName) : null;
  }

  private static List<String> textsOf (Element pElement, String pTag)
  {
    List<String> texts = new ArrayList<String>();
    NodeList nodes = pElement.getElementsByTagName(pTag);
    for (int i = 0; i < nodes.getLength(); i++)
    {
      texts.add(nodes.item(i).getTextContent().trim());
    }
    return texts;
  }

  public List<Variable> getVariables ()
  {
    return _variables;
  }

  public List<Constraint> getConstraints ()
  {
    return _constraints;
  }
}
