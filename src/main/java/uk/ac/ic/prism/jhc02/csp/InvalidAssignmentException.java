package uk.ac.ic.prism.jhc02.csp;

/**
 * Thrown when an assigned variable is not part of the constraint it is checked against.
 */
public class InvalidAssignmentException extends Exception
{
  public InvalidAssignmentException (String pMessage)
  {
    super(pMessage);
  }
}
