/*
 * Exposes one permission-name string constant, C2D_MESSAGE, under a nested permission class.
 */
package io.cyvodor.template;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE=
      "s.camera.s9.samsung.galaxy.permission.C2D_MESSAGE";
  }
}
