/*
 * Parses a JSON message carrying an audio class index, and wraps the matching AudioType in an
 * AudioClassification that holds a single Audio entry.
 */
package com.intel.context.item.itemcreator.ish;

import com.google.gson.Gson;
import com.intel.context.item.AudioClassification;
import com.intel.context.item.Item;
import com.intel.context.item.audioclassification.Audio;
import com.intel.context.item.audioclassification.AudioType;
import com.intel.context.item.itemcreator.IItemCreator;

import java.util.ArrayList;

public class AudioISHCreator implements IItemCreator {

	// JSON objects
	static class Data {
		static class Value {
			public int audio;
			public int db;
		}
		public Value value;
	}

	@Override
	public AudioClassification create(String json) {
		Data data = (new Gson()).fromJson(json, Data.class);
		// Array position is the audio index from the JSON: 0 is CROWD_CHATTER and 8 is UNKNOWN.
		// Indexes outside 0..8 throw ArrayIndexOutOfBoundsException.
		AudioType[] types = {AudioType.CROWD_CHATTER,
							 AudioType.MUSIC,
							 AudioType.MECHANICAL,
							 AudioType.MOTION,
							 AudioType.MALE,
							 AudioType.FEMALE,
							 AudioType.SILENCE,
							 AudioType.SPEECH,
							 AudioType.UNKNOWN};
		ArrayList<Audio> audios = new ArrayList<Audio>();
		// The parsed value has no confidence field, so the one entry is given a fixed value of
		// 100.
		audios.add(new Audio(types[data.value.audio], 100));
		return new AudioClassification(audios);
	}

	@Override
	public Item create(String json, boolean sticky) {
		return null;
	}

}
