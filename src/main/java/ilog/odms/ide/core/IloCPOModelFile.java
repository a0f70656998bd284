package ilog.odms.ide.core;

/**
 * A CP-format model file ({@code .cpo}).
 */
public interface IloCPOModelFile extends IloOplFile {
}
