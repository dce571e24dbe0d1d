/**
 * With holdsActors it holds up to 40 actors in entities; a 41st addActor runs past the array.
 */
public final class ActorList {
	
	public int originX;
	public int originY;
	public boolean paused;
	public boolean hasCollision;
	public Vector2 collisionNormal;
	public Entity[] entities;
	public int count;
	public int cullRange;
	public int mapLeftBound;
	public Vector2 offsetVector;
	public boolean holdsActors;
	public boolean culled;
	public Vector2 supportVector;
	public Vector2 secondaryVector;
	Contact contactPool;
	
	public ActorList(boolean holdsActors) {
		collisionNormal = new Vector2();
		offsetVector = new Vector2();
		supportVector = new Vector2();
		secondaryVector = new Vector2();
		contactPool = new Contact();
		paused = false;
		hasCollision = false;
		count = 0;
		this.holdsActors = holdsActors;
		
		if (holdsActors) {
			entities = new Entity[40];
			cullRange = 1000;
			mapLeftBound = 1000;
			hasCollision = true;
			// Actor screen positions are measured from the canvas centre.
			originX = GameCanvas.canvasWidth / 2;
			originY = GameCanvas.canvasHeight / 2;
		}
		else {
			culled = false;
			secondaryVector.zero();
			offsetVector.zero();
			supportVector.zero();
			collisionNormal.set(1024, 1024);
		}
	}
	
	public final void addActor(Entity other) {
		other.status = 0;
        other.screenX = (other.transform.origin.x >> 10) + originX;
        other.screenY = (other.transform.origin.y >> 10) + originY;

        entities[count] = other;
        count++;
	}
	
	public final void setOffset(Vector2 offset) {
		offsetVector.set(offset.x, offset.y);
        GameCanvas.multiplyVector(offsetVector, offsetVector, collisionNormal);
	}
	
	public final void updateActors() {
		culled = true;
		for (int i = 0; i < count; i++) {
			if (entities[i].expiring) {
				// actors further out are more likely to be flagged for removal
				int edge;
				// A negative screenX is folded using cullRange before the edge test.
				if ((edge = entities[i].screenX) < 0) {
                    edge = cullRange - edge;
				}

                // Larger screenX lowers edge, which makes the random draw more likely to mark the
                // actor. With bound 1000 and x 300, edge is 400, so about 60% of draws exceed it.
                edge = cullRange - (edge << 1);
                if (GameCanvas.randomInt(0, cullRange) > edge) {
                    entities[i].status = 1;
                }
			}
		}
	}
}
