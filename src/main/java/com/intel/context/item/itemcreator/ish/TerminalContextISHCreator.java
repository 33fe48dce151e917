/*
 * Parses a JSON message holding one state number and turns it into a TerminalContext that reports
 * either an orientation or a face direction, never both. States 0 to 3 set the orientation and
 * leave the face unknown. States 4 and 5 set the face and leave the orientation unknown.
 */
package com.intel.context.item.itemcreator.ish;

import com.google.gson.Gson;
import com.intel.context.item.Item;
import com.intel.context.item.TerminalContext;
import com.intel.context.item.itemcreator.IItemCreator;
import com.intel.context.item.terminalcontext.Face;
import com.intel.context.item.terminalcontext.Orientation;

public class TerminalContextISHCreator implements IItemCreator {

	// JSON objects
	static class Data {
		static class Value {
			public int state;
		}

		public Value value;
	}

	@Override
	public TerminalContext create(String json) {
		Data data = (new Gson()).fromJson(json, Data.class);

		TerminalContext tc;

		// Unlike the array lookups in the other creators, this switch accepts any int. A state of
		// 6 or -1 lands in default and leaves both parts unknown instead of throwing.
		switch (data.value.state) {
		case 0:
			//PORTRAIT_UP
			tc = new TerminalContext(Face.FACE_UNKNOWN, Orientation.PORTRAIT_UP);
			break;
		case 1:
			//LANDSCAPE_UP
			tc = new TerminalContext(Face.FACE_UNKNOWN, Orientation.LANDSCAPE_UP);
			break;
		case 2:
			//PORTRAIT_DOWN
			tc = new TerminalContext(Face.FACE_UNKNOWN, Orientation.PORTRAIT_DOWN);
			break;
		case 3:
			//LANDSCAPE_DOWN
			tc = new TerminalContext(Face.FACE_UNKNOWN, Orientation.LANDSCAPE_DOWN);
			break;
		// States 4 and 5 describe which way the face points, so the orientation is left unknown.
		case 4:
			//FACE UP
			tc = new TerminalContext(Face.FACE_UP, Orientation.ORIENTATION_UNKNOWN);
			break;
		case 5:
			//FACE DOWN
			tc = new TerminalContext(Face.FACE_DOWN, Orientation.ORIENTATION_UNKNOWN);
			break;
		default:
			//UNKNOWN
			tc = new TerminalContext(Face.FACE_UNKNOWN, Orientation.ORIENTATION_UNKNOWN);
			break;
		}

		return tc;
	}
	
	// not implemented
	@Override
	public Item create(String json, boolean sticky) {

		return null;
	}

}
