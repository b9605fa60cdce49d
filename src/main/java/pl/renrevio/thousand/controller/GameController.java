/*
 * Drives one game session on the client. The constructor turns the table's first parameter into
 * the bomb option. createLogic copies the inherited timing fields into GameOptions, wraps every
 * player as a GPlayer, publishes them through ParamsProvider and builds a ThousandLogic wired to
 * the UI controller, server adapter and game context. getServerMessageProcessor always creates
 * that logic, while startGame creates it only if it is missing, then applies the options and
 * starts it fresh or resumed. forcedClose and quit stop the logic when one exists.
 */
package pl.renrevio.thousand.controller;

import android.content.Context;
import android.content.Intent;

import pl.renrevio.af.GUI.AdditionalTableParams;
import pl.renrevio.af.controller.Controller;
import pl.renrevio.af.controller.IGameController;
import pl.renrevio.af.controller.IProcessor;
import pl.renrevio.af.log.Logger;
import pl.renrevio.thousand.GUI.ParamsProvider;
import pl.renrevio.thousand.GUI.UIController;
import pl.renrevio.thousand.MainActivity;
import pl.renrevio.thousand.communication.ThousandServerLogic;
import pl.renrevio.thousand.utils.ClientOptions;
import pl.renrevio.thousand.utils.GPlayer;
import pl.renrevio.thousand.utils.GameOptions;

public class GameController extends IGameController {

    protected ThousandLogic gLogic;
    private final ClientOptions clientOptions = new ClientOptions("1.0", 6, true);
    private final GameOptions gameOptions;

    public GameController(AdditionalTableParams params) {

        String[] opts = params.getParamsValues();

        boolean bomb = false;

        if (opts != null && opts.length > 0) {

            String option = opts[0];
            if (option != null) {
                // Bomb is on only for "true", "True" or "1", matched against the whole string.
                // "TRUE", " 1" and "yes" leave it false, as does a null or empty array.
                bomb = opts[0].matches("[Tt]rue|1");
            }
        }

        gameOptions = new GameOptions();
        gameOptions.setBomb(bomb);
    }

    public void GameController() {
    }

    @Override
    public IProcessor getServerMessageProcessor() {
        // Builds a new ThousandLogic on every call, replacing any earlier gLogic. players must
        // already be set, or players.length throws.
        createLogic();
        return gLogic;
    }

    @Override
    public void start() {
        Logger.info("MMM");
        startGame(false);
    }

    @Override
    public void resume() {
        Logger.info("MMM");
          startGame(true);
    }

    private void startGame(boolean resume) {
        Logger.info("MMM");
        // Reuses the logic made by getServerMessageProcessor if one exists, so the options and the
        // start call reach the same object that processes server messages.
        if (gLogic == null) {
            createLogic();
        }

        gLogic.setGameOptions(gameOptions);
        gLogic.setClientOptions(clientOptions);
        gLogic.start(resume);
    }

    @Override
    public void executeWorkerThread() {
        if (gLogic != null) {
            gLogic.executeWorkerThread();
        }
    }

    @Override
    public void forcedClose() {
        Logger.info("MMM");
        if (gLogic != null) {
            gLogic.stop();
        }
        UIController.getInstance().closeActivity();
    }

    private void createLogic() {
        Logger.info("MMM");

        gameOptions.setGameTime(gameTime);
        gameOptions.setTimeForMove(timeForMove);
        gameOptions.setTimeout(timeout);

        GPlayer[] gplayers = new GPlayer[players.length];
        GPlayer thisGPlayer = null;

        for (int i = 0; i < players.length; i++) {
            gplayers[i] = new GPlayer(players[i]);

            // Matched by reference, not by equals. If no entry is the same object as thisPlayer,
            // thisGPlayer stays null and is stored as null.
            if (players[i] == thisPlayer) {
                thisGPlayer = gplayers[i];
            }
        }

        ParamsProvider.getInstance().setThisPlayer(thisGPlayer);
        ParamsProvider.getInstance().setPlayers(gplayers);

        UIController.getInstance().setController(this);

        // Takes the players from ParamsProvider after setting them above. The framework server
        // adapter is wrapped in ThousandServerLogic, so the logic sends through GameServerAdapter.
        gLogic = new ThousandLogic(ParamsProvider.getInstance().getThisPlayer(), ParamsProvider.getInstance().getPlayers(), UIController.getInstance(),
                new ThousandServerLogic(serverAdapter), new GameContext(), frameworkAdapter, new pl.renrevio.thousand.utils.Logger());
    }

    @Override
    public void startAgain(Context packageContext) {
        Logger.info("MMM");
        // Opens MainActivity only when the framework controller reports the game as not started,
        // and sets the back-to-main flag before starting the activity.
        if (!Controller.getInstance().getStarted()) {
            Intent intent = new Intent(packageContext, MainActivity.class);
            Controller.getInstance().setBackToMainActivity(true);
            packageContext.startActivity(intent);
            Logger.info("MMM");
        }
    }

    public void quit(boolean forced) {
        Logger.info("MMM");
        if (gLogic != null) {
            gLogic.stop();
        }
    }
}
