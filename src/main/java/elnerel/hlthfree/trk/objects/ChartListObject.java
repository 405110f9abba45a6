package elnerel.hlthfree.trk.objects;

/**
 * One chart row: its label, its amount and its share of the total.
 */
public class ChartListObject {
	private String name, amount, percentage;

	public ChartListObject(String name, String amount, String percentage) {
		this.name = name;
		this.amount = amount;
		this.percentage = percentage;
	}

	public String getName() { return name; }
	public String getAmount() { return amount; }
	public void setPercentage(String percentage) { this.percentage = percentage; }
}
