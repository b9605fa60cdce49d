/*
 * Public mutable client settings: a version string, a device code and an allCards flag. The
 * no-argument constructor keeps the defaults "1.0", DEVICE_J2ME and false.
 */
package pl.renrevio.thousand.utils;

public class ClientOptions
{
    public static final int DEVICE_J2ME = 5;
    public static final int DEVICE_ANDROID = 6;
    public static final int DEVICE_DESKTOP = 7;

    public String version = "1.0";
    public int device = DEVICE_J2ME;
    public boolean allCards = false;

    public ClientOptions()
    {
    }

    public ClientOptions(String version, int device, boolean allCards)
    {
        this.version = version;
        this.device = device;
        this.allCards = allCards;
    }

    @Override
    public String toString() {
        // With the defaults this gives "Ver=1.0, device=5, allCards=false".
        return "Ver=" + version + ", device=" + device + ", allCards=" + allCards;
    }
}
