package de.telranix.tools;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * <p>
 * Description: Common tools for parsing register name
 * </p>
 */

public class Tools {

  private Tools() {
  }

  /**
   * Returns {length, offset, end}. For example, "A[2..5]" gives {4,2,5}, "A[3]" gives {1,3,3},
   * "A[]" with maxOffset 8 gives {8,0,7}, and "A" gives {1,1,1}.
   */
  public final static int[] parseName(String name, int maxOffset) {
    // index 0 will be length
    // index 1 will be offset
    // index 2 will be end

    int[] result = new int[3];

    int start = name.indexOf('[');

    result[1] = 0;
    result[2] = 0;
    result[0] = 0;

    // The text between '[' and the last character is taken as the index, so the name is expected
    // to end with ']'.
    if (start >= 0) {
      // array found, extract indexes
      String extract = name.substring(start + 1, name.length() - 1);
      if (extract.length() == 0) {
        // [] means take all elements
        result[1] = 0;
        result[2] = maxOffset - 1;
        result[0] = maxOffset;

        // length already known, return directly
        return result;
      } else if (extract.startsWith("..")) {
        // range to the left, i.e. [..10]
        result[1] = 0;
        result[2] = Integer.parseInt(extract.substring(2));
      } else if (extract.endsWith("..")) {
        // range to the right, i.e. [10..]
        result[2] = maxOffset - 1;
        result[1] = Integer.parseInt(extract.substring(0, extract.length() - 2));
      } else if (extract.indexOf('.') < 0) {
        // no range, only set offset and end,
        // the length is calculated in the end
        result[1] = Integer.parseInt(extract);
        result[2] = result[1];
      } else {
        // range here [i.e. 2..5]
        result[1] = Integer.parseInt(extract.substring(0, extract.indexOf("..")));
        // The end is the text after the last dot, so "2..5" gives offset 2 and end 5.
        result[2] = Integer.parseInt(extract.substring(extract.lastIndexOf(".") + 1, extract
            .length()));
      }
    } else {
      // single value
      result[1] = 1;
      result[2] = 1;
    }

    // The range is inclusive at both ends, so "[..10]" gives 10 + 1 - 0 = 11 elements.
    result[0] = (result[2] + 1) - result[1];

    return result;
  }

  /**
   * Extracts arrayname
   * 
   * @param name
   *          String
   * @return String the name of the array (if array) or the name as it is (if non
   *         array)
   */
  public final static String getArrayName(String name) {
    String arrayName = name;

    int index = name.indexOf('[');
    if (index >= 0) {
      arrayName = name.substring(0, index);
    }

    return arrayName;
  }

  /**
   * Centers the component over its parent
   * 
   * @param center
   *          Component the element to be centered
   */
  public static void center(Component center) {
    Component parent = center.getParent();

    if (parent != null) {
      // This is the parent's center in screen coordinates. getLocationOnScreen throws
      // IllegalComponentStateException if the parent is not showing.
      int x = (int) (parent.getLocationOnScreen().getX() + (float) parent.getWidth() / 2.0f);
      int y = (int) (parent.getLocationOnScreen().getY() + (float) parent.getHeight() / 2.0f);

      x -= center.getWidth() / 2;
      y -= center.getHeight() / 2;

      // workarround for dialogs scrolling outside of the screen
      if (x < 0) {
        x = 0;
      }
      if (y < 0) {
        y = 0;
      }

      center.setLocation(x, y);
    }
  }

  public static void centerOnScreen(Component center) {
    Toolkit kit = Toolkit.getDefaultToolkit();

    // Only windows are moved, with or without a parent; a component inside a container stays put.
    if (center instanceof Window) {
      double screenX = kit.getScreenSize().getWidth() / 2.0;
      double screenY = kit.getScreenSize().getHeight() / 2.0;

      screenX -= (double) center.getWidth() / 2.0;
      screenY -= (double) center.getHeight() / 2.0;

      // workarround for dialogs scrolling outside of the screen
      if (screenX < 0) {
        screenX = 0;
      }
      if (screenY < 0) {
        screenY = 0;
      }

      center.setLocation((int) screenX, (int) screenY);
    }
  }

  /**
   * Walks up the parent chain. It returns comp itself if it is a Frame, and null when no ancestor
   * is one.
   */
  public static Frame findFrame(Component comp) {
    if (comp == null) {
      return null;
    }

    if (!(comp instanceof Frame)) {
      return findFrame(comp.getParent());
    }

    return (Frame) comp;
  }

  /**
   * Walks up the parent chain. It returns comp itself if it is a Dialog, and null when no ancestor
   * is one.
   */
  public static Dialog findDialog(Component comp) {
    if (comp == null) {
      return null;
    }

    if (!(comp instanceof Dialog)) {
      return findDialog(comp.getParent());
    }

    return (Dialog) comp;
  }

}
