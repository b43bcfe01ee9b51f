/*
 * Builds the list of Country entries, first from numbered application properties and, when those
 * are missing or incomplete, from the /reg.txt resource after a checksum test. load packs the
 * property values into the same text that the resource holds, with lines ended by '\r', fields
 * split by ';' and the block framed by [Countries] and [end], so parseCountries reads both sources
 * one way. The methods share static state: items, currentIndex (position of the entry whose id
 * matches selectedId, or -1) and sourceType, which tells parseCountries whether an empty result
 * may still fall back to the resource. getCount and getItem read the result.
 */
package unnamed;

import engine.GameConfig;
import engine.GameMidlet;

import java.util.Vector;

/**
 * 
 * Country list
 */
public final class CountryList {

	/** Current country */
	public static int currentIndex;
	
	/** Data source type: 0=/reg.txt, 1=JAD */
	private static int sourceType;
	
	/** Selected country id */
	private static int selectedId;

	/** Country entries */
	private static Vector items;

	/**
	 * Read countries from JAD, or from /reg.txt if not available
	 * @param id Selected country
	 */
	public static void load(int id) {
		selectedId = id;
		// Reset first, so an index from an earlier load is never kept.
		currentIndex = -1;

		if (JadChecker.isSupported("JAD")) {
			String cntStr = "";
			boolean ok = true;
			
			// Set before any parsing, so parseCountries knows a failure here may still fall back
			// to /reg.txt.
			sourceType = 1;
				//Read from Jad
				try {
					if (GameMidlet.inst.getAppProperty("country1") == null) {
						ok = false;
					
					} else {

						// Counts consecutive countryN keys from 1 and stops at the first gap; with
						// country1, country2 and country4 defined, count is 2.
						int count = 0;
						while (true) {
							String key = "country" + (count + 1);
							if (GameMidlet.inst.getAppProperty(key) == null) {
								break;
							}
							count++;
						}
						
						if (count == 0) {
							ok = false;
						} 
						
						for (int i = 0; i < count; i++) {
							String key = "country" + (i + 1);
	
							String value = GameMidlet.inst.getAppProperty(key);
							if (value == null) {
								ok = false;
								break;
							}
							
							// Only the text before the first ';' is taken as the name, because ';'
							// separates the fields of the packed line.
							int sep = value.indexOf(";");
							if (sep == -1) {
								cntStr += value.trim();
							} else {
								cntStr += value.substring(0, sep).trim();
							}
							
							// The packed line becomes parts[0] name, [1] index i used as id, [2]
							// "1", [3] text1, [4] text2, [5] number1, [6] number2, [7] cost1, [8]
							// cost2, [9] "3", matching the indexes parseCountries reads.
							cntStr += ";" + i + ";1;";
							
							key = "country" + (i + 1) + "_text1";
							
							String val1 = GameMidlet.inst.getAppProperty(key);
							if (val1 == null) {
								ok = false;
								break;
							} else {
								// The space added before ';' is removed again, because
								// parseCountries trims parts[3] and parts[4].
								cntStr += val1.trim() + " ;";
								
								key = "country" + (i + 1) + "_text2";
								
								String val2 = GameMidlet.inst.getAppProperty(key);
								if (val2 == null) {
									ok = false;
									break;
								} else {
									cntStr += val2.trim() + " ;";
								}
							}
							
							key = "country" + (i + 1) + "_number1";
							
							val1 = GameMidlet.inst.getAppProperty(key);
							if (val1 == null) {
								ok = false;
								break;
							} else {
								cntStr += val1.trim() + ";";
								
								key = "country" + (i + 1) + "_number2";
								
								String val2 = GameMidlet.inst.getAppProperty(key);
								if (val2 == null) {
									ok = false;
									break;
								} else {
									cntStr += val2.trim() + ";";
								}
							}	
							
							key = "country" + (i + 1) + "_cost1";
							
							val1 = GameMidlet.inst.getAppProperty(key);
							if (val1 == null) {
								ok = false;
								break;
							} else {
								cntStr += val1.trim() + ";";
								
								key = "country" + (i + 1) + "_cost2";
								
								String val2 = GameMidlet.inst.getAppProperty(key);
								if (val2 == null) {
									ok = false;
									break;
								} else {
									cntStr += val2.trim() + ";";
								}
							}	
							
							// Fills parts[9], which parseCountries requires to parse as an
							// integer.
							cntStr += "3;";
							
							cntStr += '\r';
						}
					}
				} catch (Exception e) {
					System.out.println("jd " + e);
					// Any exception throws away all property data and sends load to the resource.
					ok = false;
				}

				if (ok && !cntStr.equals("")) {
					String s = "[Countries]" + '\r';
					s = s + cntStr;
					s = s + "[end]";
					s = s + '\r';
					parseCountries(s);
				} else {
					loadRegFile();
				}
		} else {
			loadRegFile();
		}
	}

	/**
	 * Read country information from the /reg.txt resource
	 */
	private static void loadRegFile() {
		// Resource data is marked as source 0, so a failed parse of it does not call loadRegFile
		// again.
		sourceType = 0;
		try {
			String file = "/reg.txt";
			byte[] b = ResourceReader.read(file, false);
			
			String s = new String(b, "UTF-8");
			if (verifyChecksum(s)) {
				parseCountries(s);
			} else {
				System.out.println("ss");
			}
			
		} catch (Exception e) {
			System.out.println("lf " + e);
			return;
		}
	}

	/**
	 * Verify check sum
	 * @param s String
	 * @return False if check sum is not found or incorrect
	 */
	private static boolean verifyChecksum(String s) {
		try {
			// Dropping '\n' turns "\r\n" line ends into plain '\r' splits.
			s = StringUtils.removeChar(s, '\n');
			String[] lines = StringUtils.split(s, '\r');
			String valid = "";
			for (int i = 0; i < lines.length; i++) {
				if (lines[i].indexOf(";") != -1) {
					// The last ten characters of each ';' line are its check digits; everything
					// before them goes into the checksummed text.
					valid += lines[i].substring(0, lines[i].length() - 10);
				}
			}
			
			// Checksum
			byte[] buf = valid.getBytes("UTF-8");
			long checksum = 0;
			for (int i = 0; i < buf.length; i++) {
				int code;
				if (buf[i] < 0) {
					// Bytes are signed, so adding 256 maps them to 0..255; for example -61 becomes
					// 195.
					code = buf[i] + 256;
				} else {
					code = (int)buf[i];
				}
				// Each byte adds its code, 719 mod its code and its position; 'A' (65) at position
				// 0 adds 65 + 4 + 0 = 69. A zero byte makes the modulo throw, and the catch
				// returns false.
				checksum += (code + (719 % code) + (i)); 
			}
			
			// A zero sum, as with no ';' lines, throws here and is rejected the same way.
			long checksum2 = 479001599 % checksum;
			long checksum3 = checksum2 % 987654321;

			for (int i = 0; i < lines.length; i++) {
				if (lines[i].indexOf(";") != -1) {
					// The file passes if any ';' line ends in ten digits equal to checksum3; a
					// non-numeric tail throws and rejects the file.
					String key = lines[i]
						.substring(lines[i].length() - 10, lines[i].length());
					long check = Long.parseLong(key);
					
					if (checksum3 == check) {
						return true;
					}
				}
			}
			return false;
		} catch (Exception e) {
			System.out.println("cr " + e);
			return false;
		}
	}
	
	/**
	 * Parse country information
	 * @param data Lines separated by '\r'; country lines hold ';' separated fields
	 */
	private static void parseCountries(String data) {
		items = null;
		// Cleared before parsing, so a failed parse leaves an empty list and no selection.
		currentIndex = -1;
		try {
			String[] lines = StringUtils.split(data, '\r');
			
			int index = -1;
			Vector countries = new Vector();

			for (int i = 0; i < lines.length; i++) {
				String s = lines[i];
				if (!s.equals("")) {
					// Section state is -1 outside any section, 0 inside [GameInfo] (lines ignored)
					// and 1 inside [Countries]; headers count only outside a section, and [end]
					// closes one.
					if (index == -1) {
						if (s.indexOf("[GameInfo]") != -1) {
							index = 0;
						} else if (s.indexOf("[Countries]") != -1) {
							index = 1;
						}
					} else if (s.indexOf("[end]") != -1) {
						index = -1;
					} else {
						switch (index) {
							case 0:
								break;
							case 1:
								countries.addElement(s);
								break;
						}
					}
				}
			}
			
			
			for (int i = 0; i < countries.size(); i ++) {
				String line = (String)countries.elementAt(i);
				try {	
					// A line with too few fields or non-numeric id or parts[9] throws, and only
					// that line is skipped.
					String[] parts = StringUtils.split(line, ';');
	
					Country c = new Country();
					c.name = StringUtils.removeChar(parts[0], '\n');
					c.id = Integer.parseInt(parts[1]);
					c.prefix = parts[3].trim();
					c.label = parts[4].trim();
					c.number = parts[5];
					c.cost = parts[7];
					c.extra = parts[7];
					// Field must be numeric
					Integer.parseInt(parts[9]);
					
					if (c.id == selectedId) {
						// The count taken before the entry is added is its position when appended
						// at the end.
						currentIndex = getCount();
					}

					if (items == null) {
						items = new Vector();
					}
					if (c.id == 170) {
						// The entry with id 170 is placed first.
						items.insertElementAt(c, 0);
					} else {
						items.addElement(c);
					}
						
	
				} catch (Exception e) {
					System.out.println("ca " + e);
				}
			}

			
			// No usable property entries: the resource is tried, and with sourceType 0 there is no
			// second fallback.
			if (getCount() == 0 && sourceType == 1) {
				loadRegFile();
				return;
			}
			
			if (getCount() == 1) {
				// Only one
				currentIndex = 0;
				// A single country is selected automatically, and its id is stored as
				// GameConfig.playCount, the value LoadThread passes to load.
				GameConfig.playCount = getItem(0).id;
			}
		} catch (Exception e) {
			System.out.println("pr " + e);
			if (sourceType == 1) {
				loadRegFile();
			}
			return;
		}
	}
	
	/**
	 * Get number of items
	 * @return Number of countries
	 */
	public static int getCount() {
		if (items == null) {
			return 0;
		} else {
			return items.size();
		}
	}

	/**
	 * Get country by index
	 * @param index Index
	 * @return Country or null
	 */
	public static Country getItem(int index) {
		// Any index out of range gives null, including a currentIndex of -1.
		if (index < 0 || index >= getCount()) {
			return null;
		} else {
			return (Country)items.elementAt(index);
		}
	}

}
