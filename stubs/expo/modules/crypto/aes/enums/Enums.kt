/* Stand-ins for expo-crypto's AES enums: how a key is encoded and in what form data comes. */
package expo.modules.crypto.aes.enums

enum class KeyEncoding { HEX, BASE64 }

enum class DataFormat { BYTES, BASE64 }
