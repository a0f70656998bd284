package ilog.odms.ide.ui.markers;

/**
 * Problem marker manager of the plug-in, created on demand by the activator. Changes of problem
 * markers reach the views through the project model listeners (the projects view refreshes its
 * labels, and with them the problem overlays, on every resource change), so this manager keeps no
 * state of its own.
 */
public class IloProblemMarkerManager {
}
