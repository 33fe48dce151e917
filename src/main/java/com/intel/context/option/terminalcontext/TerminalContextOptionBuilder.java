package com.intel.context.option.terminalcontext;

import android.os.Bundle;

import com.intel.context.option.OptionBuilder;

/**
 *<br>
 * As an extension of {@link OptionBuilder}, this class is
 * used to describe various options for user/passive access {@link com.intel.context.item.ContextType#TERMINAL_CONTEXT}.
 */
public class TerminalContextOptionBuilder extends OptionBuilder {
  /**
   * Setup the option description whose type is {@link Bundle}.
   */
  @Override
  public Bundle toBundle() {
    Bundle bundle = new Bundle();

    // This builder has no settings of its own, so the option is always an empty JSON object passed
    // through processOption.
    bundle.putString("option", processOption("{}"));

    return bundle;
  }
}
