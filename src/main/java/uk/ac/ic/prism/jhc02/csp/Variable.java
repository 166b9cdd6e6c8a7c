package uk.ac.ic.prism.jhc02.csp;

import java.util.Arrays;
import java.util.List;

/**
 * A variable with a fixed list of allowed string values. Its fully qualified name is the path, a
 * '.', then the local name.
 */
public class Variable
{
  private String _name;
  private String _path;
  private String _localGroup;
  private List<String> _domain;

  /**
   * Constructor for a context variable. Note that the name given for the variable should be
   * fully qualified.
   *
   * @param pName the FULLY QUALIFIED name for the variable (i.e. prefixed with all of the names of its parent components)
   * @param pValues array of valid values for this variable.
   */
  public Variable(String pName, String[] pValues)
  {
    this(pName, null, pValues, null);
  }

  /**
   * Constructor for a context variable. Note that the path of the variable should be
   * specified separately in the {@code pPath} parameter.
   *
   * @param pName the name of the variable component
   * @param pPath the path of where the variable exists in the context model
   * @param pValues array of valid values for this variable.
   */
  public Variable(String pName, String pPath, String[] pValues)
  {
    this(pName, pPath, pValues, null);
  }

  /**
   * Constructor for a context variable. Note that the path of the variable should be
   * specified separately in the {@code pPath} parameter.
   *
   * @param pName the name of the variable component
   * @param pPath the path of where the variable exists in the context model (if {@code null}
   *          then the path will be inferred from the passed name of the variable - see
   *          {@code pName} parameter).
   * @param pValues array of valid values for this variable.
   * @param pLocalGroup the (locally bound) constraint set that this variable belongs to (can be {@code null} to indicate
   *          the variable is part of the global constraint set).
   */
  public Variable(String pName, String pPath, String[] pValues, String pLocalGroup)
  {
    //we will assume that the path is the full pName with the last part of the name missed off
    String[] nameParts = pName.split("\\.");
    // The dot is escaped because split takes a regex. Trailing empty parts are dropped, so only
    // names made solely of dots reach this throw. An empty name yields one empty part and passes.
    if (nameParts.length==0)
      throw new IllegalArgumentException("An invalid variable name has been specified.");

    // Example: "a.b.c" gives local name "c" and, with no pPath, path "a.b". The local name comes
    // from pName even when pPath is given.
    _name = nameParts[nameParts.length-1];
    // With a null pPath, pName must contain a dot: lastIndexOf returns -1 and substring(0, -1)
    // throws StringIndexOutOfBoundsException.
    if (pPath==null)
      _path = pName.substring(0, pName.lastIndexOf('.'));
    else
      _path = pPath;

    // Arrays.asList wraps pValues without copying. Writes to the array show through, and add or
    // remove on the list throw UnsupportedOperationException. getValues hands out this same list.
    _domain = Arrays.asList(pValues);
    _localGroup = pLocalGroup;
  }

  /**
   * Copy constructor.
   */
  protected Variable (Variable v)
  {
    // The local group is not passed on, so the copy always has a null group and any constraint
    // built on it is never local.
    this(v.getLocalName(), v.getPath(), v.getValues().toArray(new String[v.getValues().size()]));
  }

  public String getLocalName ()
  {
    return _name;
  }

  public String getName()
  {
    return _path + "." + _name;
  }

  public String getPath()
  {
    return _path;
  }


  public List<String> getValues ()
  {
    return _domain;
  }

  public String getValue (int i)
  {
    // i must lie between 0 and the domain size minus 1, else IndexOutOfBoundsException.
    return _domain.get(i);
  }

  public String getLocalGroup()
  {
    return _localGroup;
  }

  public String getDetails()
  {
    StringBuffer buf = new StringBuffer("Variable information for variable <" + _name + "> with path <" + _path + "> and local group <" + ((_localGroup==null) ? "" : _localGroup) + ">:\n");
    for (String value : _domain)
    {
      buf.append("\tValue: " + value + "\n");
    }
    return buf.toString();
  }

}
