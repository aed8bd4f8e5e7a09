/*
 * Pairs a command name with its data string and is built through the nested builder. Both fields
 * are public, so they stay writable after build(), and any value never set stays null.
 */
package com.lantatix.fineadscreensdk.sync.data;

import com.lantatix.fineadscreensdk.data.GSONData;

public class SyncCommand extends GSONData {
	public String command;
	public String commandData;
	
	private SyncCommand(SyncCommandBuilder builder) {
		this.command = builder.command;
		this.commandData = builder.commandData;
	}
	
	public static class SyncCommandBuilder {
		public String command = null;
		public String commandData = null;
		
		public SyncCommandBuilder() {
		}
		
		public SyncCommand build() {
			return new SyncCommand(this);
		}
		
		public SyncCommandBuilder setCommand(String command) {
			this.command = command;
			return this;
		}
		
		public SyncCommandBuilder setCommandData(String commandData) {
			this.commandData = commandData;
			return this;
		}
	}
}
