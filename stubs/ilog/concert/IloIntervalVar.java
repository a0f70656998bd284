/*
 * Stand-in of the engine API for this build (the engine itself is not available): only the members
 * the plug-in calls. See ilog.concert.IloException#NOT_AVAILABLE.
 */
package ilog.concert;

/**
 * An interval decision variable of a scheduling model (printed with toString()).
 */
public interface IloIntervalVar {
}
