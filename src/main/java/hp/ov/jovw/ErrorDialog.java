package hp.ov.jovw;

import hp.ov.util.InfoDialog;

import java.awt.Frame;

class ErrorDialog {

    static void showError(String msg,String title) {
        // Each call opens its dialog on a new Frame; note the message comes before the title here.
        new InfoDialog(new Frame(), title, msg).setVisible(true);
    }
}
