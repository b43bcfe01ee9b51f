package unnamed;

/**
 * Country entry of the registration list (filled in by CountryList)
 */
public final class Country {

	/** Country name */
	public String name;

	/** Country id */
	public int id;

	/** SMS text prefix */
	public String prefix;

	/** Operator label */
	public String label;

	/** SMS number */
	public String number;

	/** Price text */
	public String cost;

	/** Extra text */
	public String extra;
}
