package ilog.odms.ide.core;

/**
 * A file of the modeling language, which a run configuration may reference.
 */
public interface IloOplFile extends IloFile, IloOplProjectElement {
}
