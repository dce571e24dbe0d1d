/**
 * With isList1 it holds up to 40 actors in hitActor; a 41st addActor runs past the array.
 */
public final class ActorList {
	
	public int originX;
	public int originY;
	public boolean paused;
	public boolean hasCollision;
	public Vector2 collisionNormal;
	public Entity[] hitActor;
	public int bounds;
	public int mapRightBound;
	public int mapLeftBound;
	public Vector2 offsetVector;
	public boolean isList1;
	public boolean isList2;
	public Vector2 supportVector;
	public Vector2 secondaryVector;
	Contact contactPool;
	
	public ActorList(boolean p_InitSupportEnemies) {
		collisionNormal = new Vector2();
		offsetVector = new Vector2();
		supportVector = new Vector2();
		secondaryVector = new Vector2();
		contactPool = new Contact();
		paused = false;
		hasCollision = false;
		bounds = 0;
		isList1 = p_InitSupportEnemies;
		
		if (isList1) {
			hitActor = new Entity[40];
			mapRightBound = 1000;
			mapLeftBound = 1000;
			hasCollision = true;
			// Actor screen positions are measured from the canvas centre.
			originX = GameCanvas.canvasWidth / 2;
			originY = GameCanvas.canvasHeight / 2;
		}
		else {
			isList2 = false;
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

        hitActor[bounds] = other;
        bounds++;
	}
	
	public final void setOffset(Vector2 offset) {
		offsetVector.set(offset.x, offset.y);
        GameCanvas.multiplyVector(offsetVector, offsetVector, collisionNormal);
	}
	
	public final void updateActors() {
		isList2 = true;
		for (int i = 0; i < bounds; i++) {
			if (hitActor[i].expiring) {
				// actors further out are more likely to be flagged for removal
				int edge;
				// A negative screenX is folded using mapRightBound before the edge test.
				if ((edge = hitActor[i].screenX) < 0) {
                    edge = mapRightBound - edge;
				}

                // Larger screenX lowers edge, which makes the random draw more likely to mark the
                // actor. With bound 1000 and x 300, edge is 400, so about 60% of draws exceed it.
                edge = mapRightBound - (edge << 1);
                if (GameCanvas.randomInt(0, mapRightBound) > edge) {
                    hitActor[i].status = 1;
                }
			}
		}
	}
}
