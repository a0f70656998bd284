package ilog.odms.ide.core;

/**
 * An element that belongs to a project of the modeling language.
 */
public interface IloOplProjectElement extends IloProjectElement {
}
