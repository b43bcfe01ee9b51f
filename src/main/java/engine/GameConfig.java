package engine;

import java.util.Random;

import unnamed.SettingsStore;
import unnamed.StringUtils;

/**
 * 
 * Main configuration.
 */
public final class GameConfig {

	/** Settings loaded flag */
	private static boolean loaded = false;


	/** Music is on */
	public static boolean musicOn;

	/** Sound effects are on */
	public static boolean soundOn;

	/** Music volume */
	public static int musicVolume;

	/** Sound volume */
	public static int soundVolume;

	/** Vibration is on */
	public static boolean vibrationOn;

	/** Language */
	public static int language;

	/** Selected country id */
	public static int playCount;

	/** Game ID */
	public static String gameId;

	/** Register key */
	public static String registerKey;
	
	/** Random number generator */
	public static Random random = new Random();
	
	/** Busy (loading); input and scene drawing are blocked */
	public static boolean busy = true;
	
	/** Game is paused */
	public static boolean paused = false;

	/**
	 * Get property from JAD file
	 * @param key Property key
	 * @return Property value
	 */
	public static String getAppProperty(String key) {
		// Never returns null: an absent property or one whose lookup throws comes back as "".
		String s;
		try {
			s = GameMidlet.inst.getAppProperty(key);
		} catch (Exception e) {
			s = null;
		}
		if (s == null) {
			s = "";
		}
		return s;
	}
	
	/**
	 * Get random number from [min, max]
	 * @param min Min return value
	 * @param max Max return value
	 * @return Random int
	 */
	public static int randomInt(int min, int max) {
		// Bounds are inclusive and may come in either order. randomInt(3, 1) swaps them and
		// returns 1, 2 or 3.
		if (max == min) {
			return min;
		}
		if (max < min) {
			// This swaps through a sum. Overflow wraps, but the swap still lands on the right
			// values.
			int temp = min + max;
			min = temp - min;
			max = temp - min;
		}

		return random.nextInt(max - min + 1) + min;
	}
	
	 /**
     * Vibrate
     * @param duration Duration in milliseconds
     */
	public static void vibrate(int duration) {
	    GameMidlet.vibrate(duration);
	}
	
	/**
	 * Debug trace; output is disabled
	 * @param label Message
	 */
	public static void trace(Object label) {
	}
	
	
	
	/**
	 * Quit application
	 */
	public static void quit() {
		GameMidlet.inst.quit();
	}
	
	/**
	 * Load settings from RMS
	 * @return True if settings exist
	 */
	public static boolean loadSettings() {
		SettingsStore rms = null;
		try {
		    // Any failed read (missing store or missing key) drops into the catch. There every
		    // setting is reset to its default and written back, so false means a first run.
		    rms = new SettingsStore("mbr_settings", true); 

		    musicOn = rms.readBoolean("mon");
		    soundOn = rms.readBoolean("son");		    
		    musicVolume = rms.readInt("mv");
		    soundVolume = rms.readInt("sv");
		    vibrationOn = rms.readBoolean("vbr");
		    language = rms.readInt("lng");

		    playCount = rms.readInt("cnt");
		    gameId = rms.readString("gid");
		    registerKey = rms.readString("rk");
			
			rms.close();
			return true;
		} catch (Exception e) {
			if (rms != null) {
				rms.close();
			}
			
			// Default values
			musicOn = true;
			soundOn = true;
			musicVolume = 5;
			soundVolume = 5;
			vibrationOn = true;
			language = 0;

			// -1 means no country is selected yet. CountryList.load receives this value.
			playCount = -1;

			// gameId is always 10 digits, derived from the device IMEI when one can be read.
			String imei = getImei();
			if (imei.equals("")) {
				// Generate a number alternating random digits and digits from millis
				String ms = Long.toString(System.currentTimeMillis());
				int msi = 0;
				// Even positions take random digits. Odd positions take the last five millisecond
				// digits in reverse. Millis ending in 12345 put 5, 4, 3, 2, 1 at positions 1, 3,
				// 5, 7, 9.
				for (int i = 0; i < 10; i++) {
					if (i % 2 == 0) {
						// Random
						imei = imei + Integer.toString(randomInt(0, 9));
					} else {
						// From millis
						msi++;
						imei = imei + ms.charAt(ms.length() - msi);
					}
				}

			} else if (imei.length() > 10) {
				// Use tail part
				imei = imei.substring(imei.length() - 10, imei.length());
			} else {
				// Pad with zeroes
				while (imei.length() < 10) {
					// A short IMEI is left-padded, so "12345" becomes "0000012345".
					imei = "0" + imei;
				}
			}

			// Substitute digits
			int[] digits = { 2, 5, 8, 9, 2, 1, 6, 7, 3, 4 };
			// Each digit is replaced by the table entry at that index, so 0 becomes 2 and 3
			// becomes 9. A non-digit character makes parseInt throw out of loadSettings.
			String s = "";
			for (int i = 0; i < imei.length(); i++) {
				int c = Integer.parseInt(imei.substring(i, i + 1));
				s += Integer.toString(digits[c]);
			}
			gameId = s;

			registerKey = "";
			
			// Defaults are persisted right away, so the next start reads them back and returns
			// true.
			saveSettings();

			
		}
		return false;
	}
	
    /**
     * Save settings into RMS
     */
    public static void saveSettings() {
		// Every key read in loadSettings must be written here. A missing key makes the next load
		// fall back to defaults and regenerate gameId.
		SettingsStore rms = new SettingsStore("mbr_settings", false); 
		rms.writeBoolean("mon", musicOn);
		rms.writeBoolean("son", soundOn);
		rms.writeInt("mv", musicVolume);
		rms.writeInt("sv", soundVolume);	
	    rms.writeBoolean("vbr", vibrationOn);
	    rms.writeInt("lng", language);
	    rms.writeInt("cnt", playCount);
	    rms.writeString("gid", gameId);
	    rms.writeString("rk", registerKey);
	    rms.save();
	    rms.close();
    }

  
    
    /**
     * Open URL
     * @param url Internal or external url
     * @param quitIfCancel Quit if operation is cancelled
     * @return TRUE if URL is opened successfully
     */
    public static boolean openUrl(String url, boolean quitIfCancel) {
    	boolean success;
    	try {
    		success = GameMidlet.inst.platformRequest(url);
    	} catch (Exception e) {
    		GameConfig.trace(url + " not found or cancelled");
    		return false;
    	}
    	
    	// A failed request still returns true. The app quits when the request succeeds or when
    	// quitIfCancel is set.
    	if (success || quitIfCancel) {
    		GameMidlet.inst.quit();
    	}
    	return true;        
    }
    
	/**
	 * Get device id number (IMEI) using java properties (if available)
	 * @return IMEI, empty string if not found
	 */
	public static String getImei() {
		String p;
		try {
			p = System.getProperty("microedition.platform");
		} catch (Exception e) {
			p = null;
		}
		String imei = null;
	    
	    // Vendor-specific properties are tried first. The generic "IMEI" property is used only
	    // when they give nothing.
	    if (p != null) {
			try {
		    	if (p.indexOf("Sony") >= 0) {
				    imei = System.getProperty("com.sonyericsson.imei");
		    	} else if (p.indexOf("Samsung") >= 0) {
			   	    imei = System.getProperty("com.samsung.imei");
				} else if (p.indexOf("Moto") >= 0) {
				    imei = System.getProperty("com.motorola.IMEI");
				} else if (p.indexOf("Nokia") >= 0) {
					imei = System.getProperty("phone.imei");
					if (imei == null) {
						imei = System.getProperty("com.nokia.IMEI");
					}
					if (imei == null) {
						imei = System.getProperty("com.nokia.mid.imei");
					}
				} else if ((p.indexOf("Siemens") >= 0)) {
				    imei = System.getProperty("com.siemens.imei");
		    	}
			} catch (Exception e) {
				imei = null;
			}
	    }

		if (imei == null) {
			imei = "";
		} 
		
		if (imei.equals("")) {
		    try {
	            imei = System.getProperty("IMEI");
		    } catch (Exception e) {
		    	imei = null;
		    }
	    }
        if (imei == null) {
        	imei = "";
        }
		
        // Normalization is applied only to a non-empty value, so "" still means no IMEI.
        if (!imei.equals("")) {
        	imei =  StringUtils.normalize(imei);
        }
        
		return imei;      
	}
	
	/**
	 * Verify JAR & JAD files
	 * @return TRUE if JAR manifest is correct
	 */
	public static boolean checkLicense() {
		// Any exception gives false, including a property value shorter than the class name.
		try {
			// Property name is assembled from character codes
			int[] codes = { 77,73,68,108,101,116,45,49 };
	         String s = "";
			  for (int i = 0; i < codes.length; i++) {
				  s += (char)codes[i];
			  }
			  String check = getAppProperty(s);
			  
			  if (check.equals("")) {
				  return false;
			  }
	
			  // The last cls.length() characters of the property must have the same character-code
			  // sum as the running midlet's class name.
			  String cls = GameMidlet.inst.getClass().getName();
			  
			  String code = check.substring(check.length() - cls.length(), 
			          check.length());
			  int sum = 0;
			  for (int i = 0; i < code.length(); i++) {
				  sum += code.charAt(i);
			  }
			  
			  int expectedSum = 0;
			  for (int i = 0; i < cls.length(); i++) {
		          expectedSum += cls.charAt(i);
			  }
			  
			  if (sum != expectedSum) {
				  return false;
			  }
	
			  // Next property name must not be defined
			  codes[7]++;
			  s = "";
			  for (int i = 0; i < codes.length; i++) {
				  s += (char) codes[i];
			  }
			  return getAppProperty(s).equals("");
		} catch (Exception e) {
			return false;
		}
	 }
	 
	/**
	 * Get device model
	 * @return Device model
	 */
	public static String getDeviceModel() {
		String s = System.getProperty("microedition.platform");
		// A bare "j2me" platform string is treated as absent, and device.model is used in its
		// place.
		if (s != null && s.equals("j2me")) {
	        s = null;
	    }
	    
	    String model = System.getProperty("device.model");
	    if (s == null) {
	    	s = model;
	    }

	    if (s == null) {
	        s = "";
	    }
	    return s;
	}
}
