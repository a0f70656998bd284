package ilog.odms.ide.core;

/**
 * An LP-format model file ({@code .lp}).
 */
public interface IloLPModelFile extends IloOplFile {
}
