// The Pigeon message channel (channels.MessageChannel) under the name the plug-in utilities import.
package common

typealias MessageChannel = channels.MessageChannel
