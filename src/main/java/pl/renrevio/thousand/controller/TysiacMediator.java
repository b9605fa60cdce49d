/*
 * Describes the game to the framework: one extra table parameter for the bomb, a player count of 2
 * to 4, a fixed game id and version, the message parser, and the activity and controller classes
 * to use. The anonymous AdditionalTableParams shares the bomb checkbox and its label with the
 * mediator through fields. getView must therefore run before getParamsValues, unless
 * setParamsValues has already supplied a value.
 */
package pl.renrevio.thousand.controller;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import java.util.List;

import pl.renrevio.af.GUI.AdditionalTableParams;
import pl.renrevio.af.communication.IMessageParser;
import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.controller.GameMediator;
import pl.renrevio.af.controller.IGameController;
import pl.renrevio.af.log.Logger;
import pl.renrevio.thousand.CanvasActivity;
import pl.renrevio.thousand.MainActivity;
import pl.renrevio.thousand.R;
import pl.renrevio.thousand.communication.MessageParser;

public class TysiacMediator extends GameMediator {

    private String bombCDText = null;
    private CheckBox bombCB = null;
    private CheckBox twoPlayers = null;
    private CheckBox threePlayers = null;
    private CheckBox fourPlayers = null;

    @Override
    public AdditionalTableParams createAdditionalTableParams() {

        return new AdditionalTableParams() {
            // The bomb value of a table the server told of; null for the table being created.
            private String bombValue = null;

            @Override
            public View getView(Context context) {
                // Each call replaces the mediator's checkbox, so getParamsValues reads whichever
                // checkbox was made last.
                bombCB = new CheckBox(context);

                bombCB.setText(R.string.bid_bomb_btn);
                // Caches the resolved label so getParamsNames can skip the resource lookup.
                bombCDText = bombCB.getText().toString();
                Logger.info("bombCDText=" + bombCDText);

                bombCB.setChecked(true);

                return bombCB;
            }

            @Override
            public void setParamsValues(List<String> paramsValues) {
                // Only the first value is kept; an empty list throws from get(0).
                bombValue = paramsValues.get(0);
            }

            @Override
            public String[] getParamsNames() {
                // Falls back to the string resource when no view has been built yet.
                if (bombCDText == null) {
                    bombCDText = Controller.getInstance().getContext().getString(R.string.bid_bomb_btn);
                }
                Logger.info("bombCDText=" + bombCDText);
                return new String[] {bombCDText};
            }

            @Override
            public String[] getParamsValues() {
                // A value set through setParamsValues wins over the checkbox. Otherwise the box
                // gives "1" when checked and "0" when not, which GameController's pattern reads as
                // bomb on or off.
                if (bombValue != null) {
                    return new String[] {bombValue};
                }
                return new String[] {bombCB.isChecked() ? "1" : "0"};
            }

            @Override
            public String[] getParamsReadableValues() {
                // Only "1" is shown as Tak; every other value shows Nie.
                return new String[] {"1".equals(getParamsValues()[0]) ? "Tak" : "Nie"};
            }
        };
    }

    @Override
    public boolean isPlayersCountCorrect(int players) {
        // Accepts 2, 3 or 4 players, which agrees with getMaxPlayersCount.
        return players > 1 && players < 5;
    }

    @Override
    public int getMaxPlayersCount() {
        return 4;
    }

    @Override
    public String getGameId() {
        return "1";
    }

    @Override
    public String getGameVersion() {
        return "1.1";
    }

    @Override
    public IMessageParser getGameMessageParser() {
        return new MessageParser();
    }

    @Override
    public Class getGameActivity() {
        return CanvasActivity.class;
    }

    @Override
    public Class getMainActivity() {
        return MainActivity.class;
    }

    @Override
    public IGameController getGameController(AdditionalTableParams addParams) {
        return new GameController(addParams);
    }

}
