package com.telvavo.adouble.aidr.ui.view;

/**
 * Runs once the keyboard panel is laid out: when the input at posY (px from the top of the
 * screen) would sit under the panel, scrolls the content up so it clears the panel by 32dp, and
 * keeps the distance for restoreScroll.
 */
class ShowPanelTask implements Runnable {
    final MyKeyBoardViewWeb keyboard;
    final int posY;

    ShowPanelTask(MyKeyBoardViewWeb keyboard, int posY) {
        this.keyboard = keyboard;
        this.posY = posY;
    }

    @Override
    public void run() {
        int panelTop = MyKeyBoardViewWeb.getScreenHeight(keyboard.getContext()) - keyboard.panel.getHeight();
        keyboard.scrollOffset = posY - panelTop;
        if (keyboard.scrollOffset > 0) {
            keyboard.scrollContainer.scrollBy(0, keyboard.scrollOffset + MyKeyBoardViewWeb.dpToPx(keyboard.getContext(), 32));
        }
    }
}
