package ilog.odms.ide.core;

/**
 * A settings file ({@code .ops}).
 */
public interface IloSettingsFile extends IloOplFile {
}
