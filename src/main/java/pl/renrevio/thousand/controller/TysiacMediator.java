package pl.renrevio.thousand.controller;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import java.util.List;

import pl.renrevio.af.GUI.AdditionalTableParams;
import pl.renrevio.af.communication.IMessageParser;
import pl.renrevio.af.controller.GameMediator;
import pl.renrevio.af.controller.IGameController;
import pl.renrevio.af.log.Logger;
import pl.renrevio.thousand.CanvasActivity;
import pl.renrevio.thousand.MainActivity;
import pl.renrevio.thousand.R;
import pl.renrevio.thousand.communication.MessageParser;

/**
 * Thousand game entry point for the framework: table options, player limits and classes.
 */
public class TysiacMediator extends GameMediator {

    private String bombCDText = null;
    private CheckBox bombCB = null;
    private CheckBox twoPlayers = null;
    private CheckBox threePlayers = null;
    private CheckBox fourPlayers = null;

    @Override
    public AdditionalTableParams createAdditionalTableParams() {

        return new AdditionalTableParams() {
            @Override
            public View getView(Context context) {
                // This local checkbox shadows the bombCB field, which therefore stays null.
                CheckBox bombCB = new CheckBox(context);

                bombCB.setText(R.string.bid_bomb_btn);
                // The label is kept so getParamsNames can use it; it stays null until getView
                // runs.
                bombCDText = bombCB.getText().toString();
                Logger.info("bombCDText=" + bombCDText);

                bombCB.setChecked(true);

                return bombCB;
            }

            @Override
            public void setParamsValues(List<String> paramsValues) {
            }

            @Override
            public String[] getParamsNames() {
                Logger.info("bombCDText=" + bombCDText);
                return new String[] {bombCDText};
            }

            @Override
            public String[] getParamsValues() {
                // Always "1", whatever the checkbox shows, so GameController always turns bomb on.
                return new String[] {"1"};
            }

            @Override
            public String[] getParamsReadableValues() {
                // Readable value matching the fixed "1" above.
                return new String[] {"Tak"};
            }
        };
    }

    @Override
    public boolean isPlayersCountCorrect(int players) {
        // Two to four players are allowed, matching getMaxPlayersCount.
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
