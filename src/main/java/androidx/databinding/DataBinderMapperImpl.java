// Written by hand in the shape of what the Android build (data binding compiler) generates.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.veldeto.country.kr.DataBinderMapperImpl());
  }
}
