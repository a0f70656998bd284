/*
 * Maps integer indexes to colors from a fixed table of hex strings, decoded through IloSWTUtil,
 * and builds small square swatch icons in those colors. getColoredImages calls GetColor once per
 * index, so icon i shows the color GetColor(i) gives. GetColorAlternate picks between two fixed
 * colors by a boolean.
 */
package ilog.odms.ide.ui.editors.elements.util;

import ilog.odms.ide.ui.util.IloSWTUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class ColorMap {
	private static final Color[] _colors = {
			new Color(70, 132, 96),
			new Color(81, 104, 145),
			new Color(150, 88, 112),
			new Color(101, 78, 137),
			new Color(76, 114, 132),
			new Color(181, 150, 72),
			new Color(150, 4, 24),
			new Color(116, 116, 116),
	};
	
	private static String[] DOJOCOLORS2 = {
			"#497c91", 	 
		"#ada9d6", 
		"#768b4e", 
		"#eeea99", 
		"#b39c53", 
		"#c28b69", 
		"#815454", 
		"#bebebe", 
		"#59a0bd", 
		"#c9c6e4", 
		"#677e13", 
		"#f0eebb", 
		"#e9c756", 
		"#cfb09b", 
		"#a05a5a", 
		"#d8d8d8", 
		"#9dc7d9", 
		"#7b78a4", 
		"#a8c179", 
		"#b7b35c", 
		"#ebcf81", 
		"#956649", 
		"#c99999", 
		"#868686", 
		"#c7e0e9", 
		"#8d88c7", 
		"#c0d0a0", 
		"#e8e667", 
		"#efdeb0", 
		"#b17044", 
		"#ddc0c0", 
		"#a5a5a5",
			};

	private static final Color[] _colorsDojo = {
		new Color(173, 169, 214),
		new Color(136, 193, 121),
	};

	public static Color GetColor(int type) {
		int numcolors = DOJOCOLORS2.length;
		// The index wraps around the 32-entry table, so type 33 gives entry 1; a negative type
		// gives a negative remainder and an out-of-bounds index.
		int index = type % numcolors;		
		return IloSWTUtil.decodeColor(DOJOCOLORS2[index]);
	}
	
	public static Color GetColorAlternate(boolean value) {
		return (value) ? _colorsDojo[0] : _colorsDojo[1];
	}

	public static Image[] getColoredImages(int numberOfImages) {
		Image[] images = new Image[numberOfImages];
		for (int i = 0; i < numberOfImages; i++) {
			// Display.getCurrent() returns null off the UI thread, so this must run on the SWT
			// display thread.
			Device display = Display.getCurrent();
			Color baseColor = ColorMap.GetColor(i);
			Color baseColorDarker = IloSWTUtil.darkerColor(baseColor);
			
			Color white = display.getSystemColor(SWT.COLOR_WHITE);
			Color black = display.getSystemColor(SWT.COLOR_BLACK);

			Image image = new Image(display, 20, 20);
			GC gc = new GC(image);			
			gc.setBackground(baseColorDarker);
			// The darker 9x9 square covers pixels 5 to 13, and the 7x7 base square at 6 to 12 sits
			// inside it, leaving a one-pixel darker border.
			gc.fillRectangle(5, 5, 9, 9);
			gc.setBackground(baseColor);
			gc.fillRectangle(6, 6, 7, 7);
			gc.dispose();
			ImageData imageData = image.getImageData();
			image.dispose();

			// In this one-bit mask, palette index 0 (black) hides a pixel and index 1 (white)
			// shows it; only the same 9x9 square is made opaque, so the rest of the 20x20 icon is
			// transparent.
			PaletteData palette = new PaletteData(new RGB[] { new RGB(0, 0, 0), new RGB(255, 255, 255)});
			ImageData maskData = new ImageData(20, 20, 1, palette);
			Image mask = new Image(display, maskData);			
			gc = new GC(mask);
			gc.setBackground(black);
			gc.fillRectangle(0, 0, 20, 20);
			gc.setBackground(white);
			gc.fillRectangle(5, 5, 9, 9);
			gc.dispose();
			maskData = mask.getImageData();
			mask.dispose();
			
			images[i] = new Image(display, imageData, maskData);
		}
		return images;
	}
}
