/**
 * Data for one hit: flag, source and target actors, position, damage.
 */
public final class Contact {
	public boolean hit;
	public Entity targetActor;
	public Vector2 position;
	public Entity sourceActor;
	public int damage;
	
	public Contact() {
		position = new Vector2();
	}
}
