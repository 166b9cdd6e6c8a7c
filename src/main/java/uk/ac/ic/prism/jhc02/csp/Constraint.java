package uk.ac.ic.prism.jhc02.csp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defines a <i>binary</i> constraint between two {@link Variable} instances (i.e. variables
 * <i>A</i> and <i>B</i>.
 *
 */
public class Constraint
{
    private static final Logger LOG =
					LoggerFactory.getLogger(Constraint.class.getName());

  private Variable _var1;
  private Variable _var2;
  /**
   * Forward map from a var1 value to the var2 values allowed with it. The reverse map is derived
   * from it once, in the constructor.
   */
  private Map<String, List<String>> _constraintMappingVar1Var2;
  private Map<String, List<String>> _constraintMappingVar2Var1;

  /**
   * True only when both variables have a non-null local group and the two groups are equal;
   * otherwise _localGroup stays null.
   */
  private boolean _local=false;
  private String _localGroup;


  /**
   * Constraint defined between two variables - var1 and var2 - with a specified mapping defining
   * the allowed value pairings for the constraint.
   *
   * @param pVar1 the first variable for this constraint.
   * @param pVar2 the second variable for this constraint.
   * @param pMapping the mapping of value pairings for this constraint. Key is value of var1, List is the values of var2 that are compatible with var1.
   */
  public Constraint (Variable pVar1, Variable pVar2, Map<String, List<String>> pMapping)
  {
    _var1 = pVar1;
    _var2 = pVar2;

    //Create a reverse mapping
    Map<String, List<String>> reverseMapping = buildReverseMapping(pMapping);

    // The caller's map is kept by reference, not copied. Later changes to it alter forward lookups
    // but not the reverse map built above, so the two can disagree.
    _constraintMappingVar1Var2 = pMapping;
    _constraintMappingVar2Var1 = reverseMapping;


    //Local initialisation
    if (_var1.getLocalGroup()!=null && _var2.getLocalGroup()!=null && _var1.getLocalGroup().equals(_var2.getLocalGroup()))
    {
      _local=true;
      _localGroup = _var1.getLocalGroup();
    }
  }

  public String getVariable1LocalName ()
  {
    return _var1.getLocalName();
  }

  public String getVariable2LocalName ()
  {
    return _var2.getLocalName();
  }

  public String getVariable1FQName ()
  {
    return _var1.getName();
  }

  public String getVariable2FQName ()
  {
    return _var2.getName();
  }

  public boolean isLocal()
  {
    return _local;
  }

  public String getLocalGroup()
  {
    return _localGroup;
  }

  /**
   * Returns the valid values for the other variable of this constraint given the passed value
   * assignment to the named variable.
   *
   * @param pVariable - the FQ name of the {@link Variable} whose value is given
   * @param pValue - the value assigned to that {@link Variable}
   *
   * @return the list of valid values for the other variable if known, null if the passed
   *          {@code pVariable} is not part of this constraint
   */
  public List<String> getValidValues (final String pVariable, final String pValue)
  {
    // var1 is tested first, so if both variables share a fully qualified name the forward map
    // always answers. Null also comes back when pValue has no entry in the relevant map.
    if (_var1.getName().equals(pVariable))
    {
      return _constraintMappingVar1Var2.get(pValue);
    }

    if (_var2.getName().equals(pVariable))
    {
      return _constraintMappingVar2Var1.get(pValue);
    }

    return null;
  }

  /**
   * Check the consistency of the this constraint given specific assignments to the two
   * variables defined by this constraint. If either variable has no assigned value the
   * constraint is considered consistent.
   *
   * @param v1 the first variable to check for consistency
   * @param v2 the second variable to check for consistency
   *
   * @return true if constraint is met, otherwise false
   *
   * @throws InvalidAssignmentException if the variable instances specified do not correspond
   *          to one of the variables of this constraint
   */
  public boolean constraintConsistent(AssignedVariable v1, AssignedVariable v2) throws InvalidAssignmentException
  {
    // Either argument may name either variable, in any order. Only membership is checked, so both
    // may name the same variable.
    String v1Name = v1.getName();
    String v2Name = v2.getName();
    if (!(v1Name.equals(_var1.getName()) || v1Name.equals(_var2.getName())))
      throw new InvalidAssignmentException("ERROR: Variable 1 is not part of this constraint <" + getName() + ">.");
    if (!(v2Name.equals(_var1.getName()) || v2Name.equals(_var2.getName())))
      throw new InvalidAssignmentException("ERROR: Variable 2 is not part of this constraint <" + getName() + ">.");

    //Trivial case of both null
    if (v1.getValue()==null && v2.getValue()==null)
    {
      LOG.debug("Both variables provided to the consistency check are null!");
      return true;
    }

    //If either is null then return true as this is needed to force domain restriction

    //Arbitrarily choose v1 to decide which mapping will be used to determine consistency
    if (v1.getValue()==null)
    {
      LOG.debug("First variable provided to the consistency check is null. Restricting domain of v2");
      return true;
    }
    else if (v2.getValue()==null)
    {
      LOG.debug("Second variable provided to the consistency check is null. Restricting domain of v1");
      return true;
    }
    else if (v1Name.equals(getVariable1FQName()))
    {
      // v1 is var1 here, so v1's value is looked up in the forward map. A value with no entry
      // counts as inconsistent.
      List<String> allowed = _constraintMappingVar1Var2.get(v1.getValue());
      if (allowed != null && allowed.contains(v2.getValue()))
        return true;
    }
    else
    {
      // v1 is var2 here, since membership was checked above. The reverse map gives the var1 values
      // compatible with v1's value.
      List<String> allowed = _constraintMappingVar2Var1.get(v1.getValue());
      if (allowed != null && allowed.contains(v2.getValue()))
        return true;
    }

    return false;
  }

  /**
   * Inverts the forward map. Example: {a:[x,y], b:[x]} gives {x:[a,b], y:[a]}. Sets drop repeated
   * pairs, so list order follows HashSet iteration, not input order. A key with an empty list
   * leaves no trace. Every list must be non-null or the loop throws NullPointerException.
   */
  private Map<String, List<String>> buildReverseMapping(Map<String, List<String>> mapping)
  {
    Map<String, List<String>> reverseMapping = new HashMap<String, List<String>>();
    Map<String, Set<String>> tempMap = new HashMap<String, Set<String>>();

    for (String key : mapping.keySet())
    {
      List<String> values = mapping.get(key);
      for (String targetVal : values)
      {
        if (!tempMap.containsKey(targetVal))
        {
          Set<String> s = new HashSet<String>();
          s.add(key);
          tempMap.put(targetVal, s);
        }
        else
        {
          Set<String> s = tempMap.get(targetVal);
          s.add(key);
        }
      }
    }

    for (String key : tempMap.keySet())
    {
      Set<String> s = tempMap.get(key);
      reverseMapping.put(key, new ArrayList<String>(s));
    }



    return reverseMapping;
  }

  public void printConstraintMapping()
  {
    // The whole text is built even when debug logging is off; only the final log call is gated by
    // level.
    StringBuffer buf = new StringBuffer("CONSTRAINT MAPPING VARIABLE 1 <" + _var1.getName() + "> -> VARIABLE 2 <" + _var2.getName() + ">\n\n");

    for (String key : _constraintMappingVar1Var2.keySet())
    {
      buf.append("Key: " + key + "\t\tValues: " + _constraintMappingVar1Var2.get(key).toString() + "\n");
    }

    buf.append("\n\nCONSTRAINT MAPPING VARIABLE 2 <" + _var2.getName() + "> -> VARIABLE 1 <" + _var1.getName() + ">\n\n");

    for (String key : _constraintMappingVar2Var1.keySet())
    {
      buf.append("Key: " + key + "\t\tValues: " + _constraintMappingVar2Var1.get(key).toString() + "\n");
    }


    LOG.debug("CONSTRAINT MAPPINGS:\n\n" + buf.toString());
  }

  /**
   * Helper method to return the formatted name for this constraint - essentially just the two
   * fully qualified names of the variables of this constraint separated by two colons.
   *
   */
  public String getName()
  {
    // Uses '::' as the separator, unlike toString, so the two formats are not interchangeable.
    return getVariable1FQName() + "::" + getVariable2FQName();
  }

    @Override
    public String toString ()
    {
        return "Constraint[" + getVariable1FQName() + " <-> " + getVariable2FQName() + "]";
    }


}
