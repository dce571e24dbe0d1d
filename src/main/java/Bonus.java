/*
 * Entity of type 10 that adds two flags, enabled and visible, each read as one byte after the base
 * Entity data and true only when that byte is 1.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class Bonus extends Entity {
	
	public boolean enabled;
	public boolean visible;
	
	public Bonus() {
		type = 10;
	}
	
	public final void readFrom(DataInputStream stream) throws IOException {
		super.readFrom(stream);

        enabled = stream.readByte() == 1;
        visible = stream.readByte() == 1;
	}
	
	public final void tick() {
		super.tick();
	}
	
	public final void reset() {
		super.reset();
	}
	
	public final void copyFrom(Actor actor) {
		super.copyFrom(actor);

        enabled = ((Bonus)actor).enabled;
        visible = ((Bonus)actor).visible;
	}
}
