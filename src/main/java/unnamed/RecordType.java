/*
 * Lists the three record kinds: calls, SMS and MMS.
 */
package unnamed;

public enum RecordType {
    CALL,
    SMS,
    MMS
}
