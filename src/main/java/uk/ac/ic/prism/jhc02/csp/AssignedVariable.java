package uk.ac.ic.prism.jhc02.csp;

/**
 * A {@link Variable} together with the value assigned to it; a null value means the variable is
 * not assigned yet.
 */
public class AssignedVariable extends Variable
{
  private String _value;

  public AssignedVariable (Variable pVariable, String pValue)
  {
    super(pVariable);
    _value = pValue;
  }

  public String getValue ()
  {
    return _value;
  }
}
