/*
 * Static facade whose methods each forward to the same-named method in RangeOps; the private
 * constructor keeps it from being instantiated.
 */
package util;

import kotlin.ranges.IntRange;

import org.jetbrains.annotations.NotNull;

public final class RangeUtils extends RangeOps {

   private RangeUtils() {
      super();
   }

   public static long maxOf(long a, long b) {
      return RangeOps.maxOf(a, b);
   }

   public static long minOf(long a, long b) {
      return RangeOps.minOf(a, b);
   }

   public static int maxOf(int a, int b) {
      return RangeOps.maxOf(a, b);
   }

   public static int minOf(int a, int b) {
      return RangeOps.minOf(a, b);
   }

   @NotNull
   public static IntRange rangeTo(int a, int b) {
      return RangeOps.rangeTo(a, b);
   }

   @NotNull
   public static kotlin.ranges.IntProgression downTo(int a, int b) {
      return RangeOps.downTo(a, b);
   }

   /**
    * The result depends entirely on RangeOps.coerceIn; nothing is checked here, including the
    * order of the bounds.
    */
   public static int coerceIn(int value, int minimumValue, int maximumValue) {
      return RangeOps.coerceIn(value, minimumValue, maximumValue);
   }
}
