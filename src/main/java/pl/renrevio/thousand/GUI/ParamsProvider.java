/*
 * Holds GUI state in one key/value store, a ConcurrentHashMap keyed by the KEY_ constants below.
 * Code usually reaches it through getInstance, which creates the shared instance on first call;
 * release drops that reference, so the next getInstance starts with an empty map. The generic
 * get/set and the bool, int and string accessors accept any key. Each named accessor pairs one
 * constant with one type and casts on read, so a value written under a key must match the type its
 * getter expects.
 */
package pl.renrevio.thousand.GUI;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import pl.renrevio.af.log.Logger;
import pl.renrevio.caf.GUI.IconPainter;
import pl.renrevio.thousand.utils.BidInfo;
import pl.renrevio.thousand.utils.ContractInfo;
import pl.renrevio.thousand.utils.GPlayer;
import pl.renrevio.thousand.utils.TakeAllResponse;

public class ParamsProvider {
	/**
	 * Map keys: they must stay distinct, because two equal values would share one slot in
	 * paramsMap.
	 */
	public static final int KEY_PLAYERS = 1;
	public static final int KEY_THIS_PLAYER = 2;
	public static final int KEY_MUS = 3;
	public static final int KEY_CURR_PLAYER = 4;
	public static final int KEY_DIALOG = 5;
	public static final int KEY_BID_INFO = 6;
	public static final int KEY_ICONS = 7;
	public static final int KEY_BIDS_VISIBLE = 8;
	public static final int KEY_CONTRACT = 9;
	public static final int KEY_CONTRACT_VISIBLE = 10;
	public static final int KEY_MUS_VISIBLE = 11;
	public static final int KEY_MUS_ADDRESSEE = 12;
    public static final int KEY_MENU_MODE = 13;
    public static final int KEY_TRICKS = 14;
    public static final int KEY_ATUT = 15;
    public static final int KEY_SCORES = 16;

    public static final int KEY_ALL_TAKER = 17;
    public static final int KEY_TAKE_ALL_VISIBLE = 18;
    public static final int KEY_TOOL_TIP = 19;
    public static final int KEY_TAKE_ALL_RESP = 20;
    public static final int KEY_ESCAPERS = 21;

    public static final int KEY_PREVIOUS_TRICKS = 22;




	/**
	 * The shared instance: null until the first getInstance call, and null again after release.
	 */
	private static ParamsProvider ref;

    /**
     * ConcurrentHashMap rejects null values, so any set call with a null object throws
     * NullPointerException and cannot clear a key.
     */
    private final ConcurrentHashMap<Integer, Object> paramsMap;
	
	public static ParamsProvider getInstance() {
		if (ref == null) {
			ref = new ParamsProvider();
		}
		return ref; 
	}
	
	public static void release() {
		ref = null;
	}
	
	/**
	 * The constructor is public, so callers can also build separate stores that getInstance never
	 * returns.
	 */
	public ParamsProvider() {
		paramsMap = new ConcurrentHashMap<Integer, Object>();  
	}

	
	public boolean contains(final int key) {
		return paramsMap.containsKey(key);
	}
	
	public Object get (final int key) {
		return paramsMap.get(key);
	}
	
	public void set(final int key, final Object object) {
		paramsMap.put(key, object);
	}

	/**
	 * Unboxes the stored Boolean. It throws NullPointerException if the key was never set and
	 * ClassCastException if another type is stored there.
	 */
	public boolean getBool (final int key) {
		return (Boolean) paramsMap.get(key);
	}
	
	public void setBool(final int key, final boolean val) {
		paramsMap.put(key, val);
	}
	
	/**
	 * Falls back to 0 instead of throwing when the key is absent (unboxing null) or holds a
	 * non-Integer; the failure is only logged along with the key.
	 */
	public int getInt (final int key) {
		int ret = 0;
		try {
			ret = (Integer) paramsMap.get(key);
		}
		catch(Exception e) {
			Logger.error("Wyjatek - Exception ParamsProvider.getInt argument=" + key);
		}
		return ret;
	}
	
	public void setInt(final int key, final int val) {
		paramsMap.put(key, val);
	}
	
	public String getString (final int key) {
		return (String) paramsMap.get(key);
	}
	
	public void setString(final int key, final String val) {
		paramsMap.put(key, val);
	}
	
	public UITricks getTricks() {
		return (UITricks) paramsMap.get(KEY_TRICKS);
	}

    public UITricks getPrevTricks() {
        return (UITricks) paramsMap.get(KEY_PREVIOUS_TRICKS);
    }
	
	public void setTricks(final UITricks tricks) {
		paramsMap.put(KEY_TRICKS, tricks);
	}
	
	public void setPrevTricks(final UITricks tricks) {
		paramsMap.put(KEY_PREVIOUS_TRICKS, tricks);
	}
	
	/**
	 * The array reference itself is stored, so later changes to its elements are seen by every
	 * getPlayers caller.
	 */
	public void setPlayers(final GPlayer[] players) {
		paramsMap.put(KEY_PLAYERS, players);
	}
	
	public GPlayer[] getPlayers() {
		return (GPlayer[]) paramsMap.get(KEY_PLAYERS);
	}
	
	public void setThisPlayer(final GPlayer players) {
		paramsMap.put(KEY_THIS_PLAYER, players);
	}
	
	public GPlayer getThisPlayer() {
		return (GPlayer) paramsMap.get(KEY_THIS_PLAYER);		
	}

	public void setCurrentPlayer(final int curr) {
		paramsMap.put(KEY_CURR_PLAYER, curr);
	}
	
	/**
	 * Unlike getInt there is no fallback: this throws if setCurrentPlayer was never called.
	 */
	public int getCurrentPlayer() {
		return (Integer) paramsMap.get(KEY_CURR_PLAYER);		
	}
	
	public void setMus(final UICardPack[] mus) {
		paramsMap.put(KEY_MUS, mus);
	}
	
	public UICardPack[] getMus() {
		return (UICardPack[]) paramsMap.get(KEY_MUS);		
	}
	
	public void setBidInfo(final BidInfo bi) {
		paramsMap.put(KEY_BID_INFO, bi);
	}
	
	public BidInfo getBidInfo() {
		return (BidInfo) paramsMap.get(KEY_BID_INFO);		
	}
	public void setIcons(final IconPainter[] ips) {
		paramsMap.put(KEY_ICONS, ips);
	}
	
	public IconPainter[] getIcons() {
		return (IconPainter[]) paramsMap.get(KEY_ICONS);		
	}
	
	public void setContract(final ContractInfo ci) {
		paramsMap.put(KEY_CONTRACT, ci);
	}
	
	public ContractInfo getContract() {
		return (ContractInfo) paramsMap.get(KEY_CONTRACT);		
	}
	
	public void setMusAddressee(final int[] addressee) {
		paramsMap.put(KEY_MUS_ADDRESSEE, addressee);
	}
	
	public int[] getMusAddressee() {
		return (int[]) paramsMap.get(KEY_MUS_ADDRESSEE);
	}

	public void setEscapers(final int[] sits) {
		paramsMap.put(KEY_ESCAPERS, sits);
	}

	public int[] getEscapers() {
		return (int[]) paramsMap.get(KEY_ESCAPERS);
	}
	
	public void setScores(final Vector scores) {
		paramsMap.put(KEY_SCORES, scores);
	}
	
	public Vector getScores() {
		return (Vector) paramsMap.get(KEY_SCORES);		
	}	

	public void setTakeAllResp(final TakeAllResponse tar) {
		paramsMap.put(KEY_TAKE_ALL_RESP, tar);
	}

	public TakeAllResponse getTakeAllResp() {
		return (TakeAllResponse) paramsMap.get(KEY_TAKE_ALL_RESP);
	}

}
