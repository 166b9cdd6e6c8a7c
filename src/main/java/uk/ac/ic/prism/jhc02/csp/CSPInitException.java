package uk.ac.ic.prism.jhc02.csp;

/**
 * Thrown when the problem definition cannot be set up, e.g. its file cannot be read.
 */
public class CSPInitException extends Exception
{
  public CSPInitException (String pMessage)
  {
    super(pMessage);
  }
}
