package ilog.odms.ide.ui.controls;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class IloTrialComposite extends Composite {

   /**
    * Display a label (with a colored background) to let the user know that this
    * preference page applies to Trial limits.
    * 
    * @param parent
    *            the parent composite
    * @param tooltip
    *            the tooltip for the label
    * @param key
    *            the label text.
    */
   public IloTrialComposite(Composite parent, String tooltip, String key) {
      super(parent, SWT.NONE);

      // FillLayout stretches the inner composite, and so the label, over the whole area.
      setLayout(new FillLayout());

      Composite compTrial = new Composite(this, SWT.NONE);
      FillLayout trialLayout = new FillLayout();
      // Zero margins let the yellow background reach the edges.
      trialLayout.marginHeight = 0;
      trialLayout.marginWidth = 0;
      compTrial.setLayout(trialLayout);
      CLabel trial = new CLabel(compTrial, SWT.NONE);
      // The bold font comes from the shared registry and is not disposed here.
      Font boldFont = JFaceResources.getFontRegistry().getBold(
            JFaceResources.DEFAULT_FONT);
      trial.setFont(boldFont);
      trial.setText(key);
      trial.setToolTipText(tooltip);

      // System colors belong to the display and must not be disposed.
      Color yellow = parent.getDisplay().getSystemColor(SWT.COLOR_YELLOW);
      trial.setBackground(yellow);
      // Also colored so any space around the label matches it.
      compTrial.setBackground(yellow);
   }

}
