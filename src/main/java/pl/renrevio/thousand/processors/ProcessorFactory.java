/*
 * Maps an integer phase code to a new processor bound to the given GameLogic, creating a fresh
 * instance on each call.
 */
package pl.renrevio.thousand.processors;

import pl.renrevio.thousand.logic.GameLogic;

public class ProcessorFactory {

    /**
     * Phase codes. Codes 16 to 19 are not assigned, and any value not listed here makes
     * createProcessor return null.
     */
    public static final int InitProcessor = 10;
    public static final int BidProcessor = 11;
    public static final int ThrowProcessor = 12;
    public static final int TakeAllProcessor = 13;
    public static final int InterruptProcessor = 14;
    public static final int ReturnProcessor = 15;
    public static final int EndProcessor = 20;

    public BaseProcessor createProcessor(int type, GameLogic logic) {

        // Stays null for an unmatched code such as 16, so callers get null back. The case labels
        // below name the int constants above, because a field name obscures the class of the same
        // name in expression context, while new still refers to the class.
        BaseProcessor processor = null;

        switch (type) {
            case InitProcessor: {
                processor = new InitProcessor(logic);
                break;
            }

            case BidProcessor: {
                processor = new BidProcessor(logic);
                break;
            }

            case ThrowProcessor: {
                processor = new ThrowingProcessor(logic);
                break;
            }

            case TakeAllProcessor: {
                processor = new TakeAllProcessor(logic);
                break;
            }

            case EndProcessor: {
                processor = new EndProcessor(logic);
                break;
            }

            case InterruptProcessor: {
                processor = new InterruptProcessor(logic);
                break;
            }

            case ReturnProcessor: {
                processor = new ReturnProcessor(logic);
                break;
            }
        }

        return processor;
    }
}
