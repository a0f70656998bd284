package ilog.odms.ide.ui.samples.model;

/**
 * Applied to each fully built sample while a descriptor is read; rejected samples never reach the
 * container.
 */
public interface IloSampleFilter
{
	/**
	 * Select the given sample if result is true.
	 * @param sample the sample to evaluate.
	 * @return true if the sample must be selected.
	 */
	public boolean select(IloSample sample);
}
