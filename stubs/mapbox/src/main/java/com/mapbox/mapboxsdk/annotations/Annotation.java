/*
 * Stand-in for the Mapbox engine fork that the mapping SDK extends (no registry serves it). The
 * engine is a renderer and is not rebuilt: this class holds only the members the SDK uses and does
 * the plain work that lets the SDK run.
 */
package com.mapbox.mapboxsdk.annotations;

public abstract class Annotation {
}
