/*
 * Stand-in for an internal interface of Google Play services that no registry serves: a supplier
 * of one value.
 */
package u4;

public interface d1_2 {
    Object zza_2();
}
