// Stand-in for myTarget's IAdLoadingError (mytarget-sdk, not on the registry): why no ad came; handed on untouched.
package com.my.target.common.models;

public interface IAdLoadingError {
}
