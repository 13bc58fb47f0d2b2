/*
 * Declares a generic class whose members all come from the interface bNkN_2.
 */
package kotlinx.coroutines.flow

public class Afpva_2<T> : bNkN_2
