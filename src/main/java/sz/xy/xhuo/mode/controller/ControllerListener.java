/*
 * Callbacks reporting engine initialisation results, recognised OCR text with its path, and
 * detected object labels.
 */
package sz.xy.xhuo.mode.controller;

import java.util.ArrayList;

public interface ControllerListener
{
    abstract void onInitResult(int moduleID, boolean result, String opName, String msg);

    abstract void onOcrDetect(ArrayList<String> list, String path, String status);

    abstract void onObjDetect(ArrayList<String> list, String status);
}
