package uk.ac.ic.prism.jhc02.csp;

/**
 * Thrown when the data of a problem definition cannot be parsed.
 */
public class CSPParseException extends Exception
{
  public CSPParseException (String pMessage)
  {
    super(pMessage);
  }
}
