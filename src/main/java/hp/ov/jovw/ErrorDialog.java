package hp.ov.jovw;

import hp.ov.util.InfoDialog;

import java.awt.Frame;

class ErrorDialog {

    static void showError(String msg,String title) {
        // Each call opens its dialog on a new Frame, disposed once the modal dialog is closed; note
        // the message comes before the title here.
        Frame owner = new Frame();
        new InfoDialog(owner, title, msg).setVisible(true);
        owner.dispose();
    }
}
