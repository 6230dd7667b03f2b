// Stand-in for the painter interface of the hyperbolic tree view, which is not part of this
// project. It has no members: HTFAccess only tests whether a painter is a StdPainter.
package com.taltarix.ht;

public interface Painter {
}
