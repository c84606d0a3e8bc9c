/*
 * Holds the custom permission name as a constant that code can reference.
 */
package eu.fenririo.bacteria;

public final class Manifest {
  public static final class permission {
    public static final String RECEIVE_ADM_MESSAGE = "eu.fenririo.bacteria.permission.RECEIVE_ADM_MESSAGE";
  }
}
